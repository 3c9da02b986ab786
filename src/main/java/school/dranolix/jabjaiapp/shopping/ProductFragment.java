/*
 * Shows the products of the shop chosen in the hosting receipt activity as an expandable list,
 * keeps a running cart and opens the payment screen. On view creation it checks connectivity,
 * blocks touches and asks CallGetProductAPI for the shop's products. The listener copies them,
 * builds one parent row per product with a single zero-amount child, and sets MyAdapter. The
 * public setAmount edits the static numBerModel list and recounts the static badge total. The Next
 * button and the basket menu item both refuse an empty cart and otherwise pass numBerModel to a
 * new PaymentFragment.
 */
package school.dranolix.jabjaiapp.shopping;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.Model.ParentObject;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.callapi.shopping.CallGetProductAPI;
import school.dranolix.jabjaiapp.dialog.UpdateShutdownDialog;
import school.dranolix.jabjaiapp.model.shopping.NumBerModel;
import school.dranolix.jabjaiapp.model.shopping.ProductModel;
import school.dranolix.jabjaiapp.shopping.Models.TitlrCreator;
import school.dranolix.jabjaiapp.shopping.activity.TheReceiptActivity;
import school.dranolix.jabjaiapp.shopping.adapter.MyAdapter;
import school.dranolix.jabjaiapp.shopping.fragment.PaymentFragment;
import school.dranolix.jabjaiapp.utils.ConnectivityReceiver;
import school.dranolix.jabjaiapp.utils.UserData;

/**
 * Must be hosted by TheReceiptActivity: onCreate and several handlers cast getActivity() to it, so
 * any other host throws ClassCastException.
 */
public class ProductFragment extends Fragment {

    private final String TAG = ProductFragment.class.getSimpleName();
    private UpdateShutdownDialog updateShutdownDialog;
    /**
     * Static so setupBadge and setAmount2 can reach the badge view; it is set when the menu is
     * inflated and cleared in onDestroy, so it is null before the menu exists.
     */
    public static TextView textCartItemCount;
    private View loading;
    private CallGetProductAPI callGetProductAPI;
    private TextView notFoundTextView;
    private TheReceiptActivity theReceiptActivity;
    private Button butNext;
    /**
     * Products copied from the last API response, or those handed in through setMyAdapter; null
     * until one of those runs.
     */
    private List<ProductModel> productModels;
    private List<Object> childList = null;
    private List<ParentObject> parentObjects = null;
    private List<ProductModel> productDaos1 = null;
    /**
     * Cart lines, one per product id, shared by the class rather than owned by an instance, so
     * entries outlive this fragment; this list is what PaymentFragment receives.
     */
    public static List<NumBerModel> numBerModel = new ArrayList<>();

    /*****************
     * language
     *************/
    private String alertText;
    private String alertPurchase;
    private String nextText;
    private String notFoundTitle;

    /**
     * Rebuilt with the current product list on every checkout attempt that gets past the
     * empty-cart check; setMyAdapter can also supply it from outside.
     */
    private HoldingDate holdingDate;

    /**
     * Total of all cart amounts, recomputed by setupBadge or overwritten by setAmount2; both
     * checkout paths treat zero as an empty cart.
     */
    public static int mCartItemCount = 0;

    /**
     * Fills the four display strings for the user's language; a language other than TH or EN
     * leaves them all null.
     */
    private void loadStringResource() {
        if (UserData.getUserLanguage(getActivity().getApplicationContext()) == UserData.Language.TH) {
            loadStringTH();
        } else if ((UserData.getUserLanguage(getActivity().getApplicationContext()) == UserData.Language.EN)) {
            loadStringEN();
        }
    }

    private void loadStringTH() {

        alertText = getString(R.string.alert);

        alertPurchase = getString(R.string.alert_no_purchase);

        nextText = getString(R.string.next_key);
        notFoundTitle = "ไม่พบสินค้าในร้านนี้";
    }

    private void loadStringEN() {
        alertText = getString(R.string.alert_eng);
        alertPurchase = getString(R.string.alert_no_purchase_eng);

        nextText = getString(R.string.next_key_eng);
        notFoundTitle = "Not Found Product";
    }


    public ProductFragment() {
    }

    /**
     * The arguments Bundle is empty; nothing in the fragment reads from it.
     */
    public static ProductFragment newInstance() {
        ProductFragment fragment = new ProductFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, because initInstances sets the not-found and Next texts
        // from these fields.
        loadStringResource();
        theReceiptActivity = (TheReceiptActivity) getActivity();

        // Without this, onCreateOptionsMenu is not called, and that is where the cart badge is
        // created.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_menu_product, container, false);
        initInstances(view);
        return view;
    }

    RecyclerView mRecyclerView;

    private void initInstances(View view) {

        loading = view.findViewById(R.id.loading);
        loading.setVisibility(View.VISIBLE);

        notFoundTextView = view.findViewById(R.id.text_not_found);
        notFoundTextView.setTypeface(notFoundTextView.getTypeface(), Typeface.BOLD);
        notFoundTextView.setText(notFoundTitle);
        butNext = view.findViewById(R.id.butNext);
        butNext.setVisibility(View.VISIBLE);
        butNext.setText(nextText);
        butNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, the tap only reports the lost connection to the activity and does
                // nothing else.
                if (!ConnectivityReceiver.isConnected()) {
                    ((TheReceiptActivity) getActivity()).checkInternetConnection(false);
                } else {
                    ((TheReceiptActivity) getActivity()).checkInternetConnection(true);
                    // An empty cart shows the no-purchase alert; otherwise the cart list, not
                    // productModels, is what goes to PaymentFragment.
                    if (mCartItemCount == 0) {
                        showAlertSuccessDialog(alertPurchase);

                    } else {
                        holdingDate = new HoldingDate();
                        holdingDate.setProductDao(productModels);
                        PaymentFragment paymentFragment = new PaymentFragment();
                        paymentFragment.setsNdata(numBerModel);
                        replaceFragment(paymentFragment);
                    }
                }
            }
        });

        mRecyclerView = (RecyclerView) view.findViewById(R.id.lv_mane);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Without a connection no request is sent here and the touch block is never set.
        if (!ConnectivityReceiver.isConnected()) {
            ((TheReceiptActivity) getActivity()).checkInternetConnection(false);
            loading.setVisibility(View.GONE);
        } else {
            ((TheReceiptActivity) getActivity()).checkInternetConnection(true);

            loading.setVisibility(View.VISIBLE);
            // Block touches while the product list is loading
            if (getActivity() != null && !(getActivity().isFinishing())) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            // The touch block set above is lifted only in the listener's success or failure
            // callback.
            getShopData(theReceiptActivity.getShopId());
        }

    }

    /**
     * Builds the adapter's rows: TitlrCreator returns the parent products, and the i-th parent
     * gets a one-item child list holding a NumBerModel for the i-th input product with amount 0,
     * so getAll is relied on to keep the input order and not return more items than it was given.
     * Example: inputs A (price 10) and B (price 25) give parent A with child (A's id, A's name, 0,
     * 10) and parent B with child (B's id, B's name, 0, 25).
     */
    private List<ParentObject> initData(List<ProductModel> productModels) {

        productDaos1 = TitlrCreator.get(getActivity(), productModels).getAll(productModels);
        parentObjects = new ArrayList<>();
        int i = 0;
        for (ProductModel productDao : productDaos1) {
            childList = new ArrayList<>();
            NumBerModel jobModel1 = new NumBerModel(productModels.get(i).getProductId(),productModels.get(i).getProductName(),0,productModels.get(i).getPrice());
            childList.add(jobModel1);
            i++;
            productDao.setChildObjectList(childList);
            parentObjects.add(productDao);
        }
        return parentObjects;
    }

    private void getShopData(int shopID) {
        // A fresh list on each call, so a repeated load replaces the earlier products instead of
        // appending to them.
        productModels = new ArrayList<>();

        callGetProductAPI = new CallGetProductAPI(getActivity());
        callGetProductAPI.setCallAPIEventListener(new CallGetProductAPI.CallAPIEventListener() {
            @Override
            public void onCallSuccess(List<ProductModel> productModel) {

                if (productModel != null) {
                    for (int i = 0; i < productModel.size(); i++) {
                        // Each response item is copied into a new ProductModel carrying only id,
                        // name, price, barcode and picture.
                        ProductModel productModels1 = new ProductModel(productModel.get(i).getProductId(), productModel.get(i).getProductName(),
                                productModel.get(i).getPrice(), productModel.get(i).getBarcode(), productModel.get(i).getPicture());
                        productModels.add(productModels1);
                    }

                    // An empty response still goes on to set an adapter with no rows, while a null
                    // response skips the adapter entirely.
                    if (productModel.size() < 1) {
                        mRecyclerView.setVisibility(View.GONE);
                        notFoundTextView.setVisibility(View.VISIBLE);
                    } else {

                        mRecyclerView.setVisibility(View.VISIBLE);
                        notFoundTextView.setVisibility(View.GONE);
                    }

                    MyAdapter myAdapter = new MyAdapter(getActivity(), initData(productModels));
                    myAdapter.setParentClickableViewAnimationDefaultDuration();
                    myAdapter.setParentAndIconExpandOnClick(true);
                    mRecyclerView.setAdapter(myAdapter);

                } else {

                    mRecyclerView.setVisibility(View.GONE);
                    notFoundTextView.setVisibility(View.VISIBLE);
                }

                // Runs for both empty and non-empty results; the null and finishing checks cover a
                // callback that arrives after the fragment has left its activity.
                loading.setVisibility(View.GONE);
                if (getActivity() != null && !(getActivity().isFinishing())) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onCallFailed() {

                loading.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                notFoundTextView.setVisibility(View.VISIBLE);
                if (getActivity() != null && !(getActivity().isFinishing())) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });

        // The school id comes from stored user data; the empty string and 0L are passed as they
        // stand.
        callGetProductAPI.call(UserData.getSchoolID(getActivity()), shopID, "", 0L);
    }

    /**
     * Lets a caller rebuild the list from a HoldingDate; mRecyclerView must already exist, so this
     * only works after onCreateView, and the new rows start at amount 0 while numBerModel keeps
     * its entries.
     */
    public void setMyAdapter(HoldingDate holdingDate) {
        this.holdingDate = holdingDate;
        productModels = holdingDate.getProductDao();

        MyAdapter myAdapter = new MyAdapter(getActivity(), initData(productModels));
        myAdapter.setParentClickableViewAnimationDefaultDuration();
        myAdapter.setParentAndIconExpandOnClick(true);
        mRecyclerView.setAdapter(myAdapter);
    }

    public HoldingDate getHoldingDate() {
        return holdingDate;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_pay, menu);

        final MenuItem menuItem = menu.findItem(R.id.shopping_basket);

        View actionView = MenuItemCompat.getActionView(menuItem);
        textCartItemCount = (TextView) actionView.findViewById(R.id.cart_badge);

        // Shows the badge straight away from numBerModel, which may already hold items from an
        // earlier instance because the list is static.
        setupBadge();

        // A menu item with a custom action view does not pass its clicks to onOptionsItemSelected
        // by itself, so the click is forwarded here.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.shopping_basket) {

            // Same empty-cart rule and hand-off to PaymentFragment as the Next button; returning
            // true marks the basket event as handled.
            if (mCartItemCount == 0) {
                showAlertSuccessDialog("กรุณาเลือกสินค้าก่อนทำรายการ");
            } else {
                holdingDate = new HoldingDate();
                holdingDate.setProductDao(productModels);
                PaymentFragment paymentFragment = new PaymentFragment();
                paymentFragment.setsNdata(numBerModel);
                replaceFragment(paymentFragment);
            }
            return true;
        } else {

            return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Recomputes the total from scratch: entries with amounts 2 and 3 give 5 and show "5", while
     * an empty list gives 0 and hides the badge. Visibility is only changed when it differs from
     * the current state.
     */
    private void setupBadge() {
        mCartItemCount = 0;
        for (int i = 0; i<numBerModel.size();i++) {
            mCartItemCount = mCartItemCount + numBerModel.get(i).getAmount();
        }
        if (textCartItemCount != null) {
            if (mCartItemCount == 0) {
                if (textCartItemCount.getVisibility() != View.GONE) {
                    textCartItemCount.setVisibility(View.GONE);
                }
            } else {
                textCartItemCount.setText(String.valueOf(mCartItemCount));
                if (textCartItemCount.getVisibility() != View.VISIBLE) {
                    textCartItemCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    private void replaceFragment(Fragment fragment) {
        // The activity is told which fragment is current before the transaction replaces the
        // content of R.id.mainContent.
        theReceiptActivity.setCurrentFragment(fragment);
        theReceiptActivity.getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, fragment).commit();
    }


    public void NewFragmentTag(Fragment newFrag) {
        // Uses this fragment's own manager and tags the new fragment, so findFragmentByTag can
        // locate it under that tag.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.mainContent, newFrag, "NewFragmentTag");
        ft.commit();
    }

    //ทำในการคำนวณ ว่า อัน ไหน
    public void setAmount(NumBerModel numBerModel1) {
        // Merges one cart change by product id: a match takes the new amount and is removed when
        // that amount is 0, and an id not yet present is appended, even with amount 0. Example:
        // with {id 7, amount 1} in the list, passing id 7 with amount 3 leaves {id 7, amount 3}
        // and a badge of 3; passing id 9 with amount 2 then adds a second entry and the badge
        // shows 5.
        boolean check = false;

        for (int i = 0; i < numBerModel.size(); i++) {
            if (numBerModel1.getProduct_id() == numBerModel.get(i).getProduct_id()) {
                check = true;
                numBerModel.get(i).setAmount(numBerModel1.getAmount());

                if(numBerModel1.getAmount() ==0){
                    numBerModel.remove(numBerModel.get(i));
                }
            }
        }

        if (!check) {
            numBerModel.add(numBerModel1);
        }
        setupBadge();
    }

    /**
     * Sets the badge total directly from the argument without touching numBerModel, so the next
     * setupBadge call replaces it with the recomputed sum.
     */
    public void setAmount2(int mCartItemCount) {
        this.mCartItemCount = 0;
        this.mCartItemCount  = this.mCartItemCount + mCartItemCount;
        if (textCartItemCount != null) {
            if (mCartItemCount == 0) {
                if (textCartItemCount.getVisibility() != View.GONE) {
                    textCartItemCount.setVisibility(View.GONE);
                }
            } else {
                textCartItemCount.setText(String.valueOf(this.mCartItemCount));
                if (textCartItemCount.getVisibility() != View.VISIBLE) {
                    textCartItemCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Dismisses any alert still on screen before showing the new one, so only one of these dialogs
     * is open at a time.
     */
    private void showAlertSuccessDialog(String message) {

        if (updateShutdownDialog != null && updateShutdownDialog.isShowing()) {
            updateShutdownDialog.dismiss();
            updateShutdownDialog = null;
        }
        updateShutdownDialog = new UpdateShutdownDialog(getActivity(), alertText, message);
        updateShutdownDialog.show();

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The adapter is only set once products have been loaded
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
            ((MyAdapter) mRecyclerView.getAdapter()).onSaveInstanceState(outState);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports connectivity to the activity on every resume, not only when the view is first
        // created.
        if (!ConnectivityReceiver.isConnected()) {
            ((TheReceiptActivity) getActivity()).checkInternetConnection(false);
        } else {
            ((TheReceiptActivity) getActivity()).checkInternetConnection(true);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The badge view is held in a static field, so clearing it stops it from keeping the
        // destroyed view alive, and later badge updates then skip it.
        textCartItemCount = null;

    }
}
