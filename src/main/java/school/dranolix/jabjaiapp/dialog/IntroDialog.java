/*
 * Shows a cancelable dialog that pages through IntroModel entries in a ViewPager, with a circle
 * indicator, back and next arrows and a close icon. createDialog wires everything once from the
 * constructor: the adapter feeds the pager, the indicator follows it, and a page listener shows or
 * hides the back arrow by position. The arrows step the pager one page from its current item, and
 * currentPosition records the last page reached either way. Callers then use show, dismiss and
 * isShowing.
 */
package school.dranolix.jabjaiapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.adapter.IntroAdapter;
import school.dranolix.jabjaiapp.model.IntroModel;

public class IntroDialog {
    private Context context;
    private Dialog dialog;
    private IntroAdapter adapter;
    private ImageView closeImageView , backImageView , nextImageView;
    private CircleIndicator circleIndicator;
    private ViewPager viewPager;
    private List<IntroModel> introModelList;
    /**
     * Tracks the page last selected by a swipe or an arrow tap; onPageSelected and both arrow
     * listeners write it.
     */
    private int currentPosition = 0 ;

    public IntroDialog(Context context){
        this.context = context;
        createDialog();
    }

    /**
     * The one-argument constructor leaves introModelList null, and that null is what IntroAdapter
     * receives.
     */
    public IntroDialog(Context context , List<IntroModel> introModelList){
        this.context = context;
        this.introModelList = introModelList;
        createDialog();
    }

    private void createDialog(){
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_intro_layout , null);
        closeImageView = view.findViewById(R.id.close_img);
        viewPager = view.findViewById(R.id.pager);
        circleIndicator = view.findViewById(R.id.page_indicator);
        backImageView = view.findViewById(R.id.back_img);
        nextImageView = view.findViewById(R.id.next_img);
        // Starting state for page 0: back hidden, next shown.
        backImageView.setVisibility(View.INVISIBLE);
        nextImageView.setVisibility(View.VISIBLE);
        adapter = new IntroAdapter(context , introModelList);
        viewPager.setAdapter(adapter);
        circleIndicator.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // On page 0 the back arrow is hidden; on any other page both arrows show. Next is
                // set visible in both branches, so it stays visible and enabled on every page, the
                // last included.
                if(i == 0){
                    backImageView.setVisibility(View.INVISIBLE);
                    nextImageView.setVisibility(View.VISIBLE);
                }else{
                    backImageView.setVisibility(View.VISIBLE);
                    nextImageView.setVisibility(View.VISIBLE);

                }
                // Enabled follows visibility, so an INVISIBLE arrow, which still takes up space,
                // cannot take a click.
                if(backImageView.getVisibility() == View.INVISIBLE){
                    backImageView.setEnabled(false);
                }else{
                    backImageView.setEnabled(true);
                }

                if(nextImageView.getVisibility() == View.INVISIBLE){
                    nextImageView.setEnabled(false);
                }else{
                    nextImageView.setEnabled(true);
                }

            }

            @Override
            public void onPageSelected(int i) {
                currentPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // backItem(1) is the current item minus one; the arrow is disabled on page 0, so a
                // tap there never asks for page -1.
                currentPosition = backItem(1);
                viewPager.setCurrentItem(currentPosition);
            }
        });

        nextImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // nextItem(1) is the current item plus one; ViewPager clamps an index past the
                // last page, so tapping next on the last page leaves the pager where it is.
                currentPosition = nextItem(1);
                viewPager.setCurrentItem(currentPosition);
            }
        });

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
    }

    private int  nextItem(int numberItem) {
       return viewPager.getCurrentItem() + numberItem;
    }

    private int backItem(int numberItem){
       return viewPager.getCurrentItem() - numberItem;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing(){
        return dialog.isShowing();
    }
}
