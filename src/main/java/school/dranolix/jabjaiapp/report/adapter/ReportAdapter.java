/*
 * Fills a RecyclerView of report menu rows from a list of ListItemMenuDao items. Each row shows
 * the item's name in bold and an icon picked by the item's image key. onCreateViewHolder inflates
 * rows and caches the layout's background state once. onBindViewHolder restores that background on
 * every bind before the key's switch may paint the row gray, so a recycled row does not keep the
 * gray of an earlier item. Row presses reach ReportViewHolder, which passes them to the listener
 * set during binding.
 */
package school.dranolix.jabjaiapp.report.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import school.dranolix.jabjaiapp.R;
import school.dranolix.jabjaiapp.report.dao.ListItemMenuDao;
import school.dranolix.jabjaiapp.shopping.ItemClickListener;

public class ReportAdapter extends RecyclerView.Adapter<ReportViewHolder> {
    private Context context;
    private List<String> image = new ArrayList<String>();
    private List<String> name = new ArrayList<String>();
    private List<ListItemMenuDao> listItemMenuDaos = new ArrayList<>();
    private FragmentActivity myContext;
    /**
     * Background state taken from the first inflated row. Each bind builds its own Drawable from
     * it with newDrawable, so rows do not share one Drawable instance with its bounds and state.
     */
    private Drawable.ConstantState rowBackground;

    /**
     * Keeps the caller's list reference itself, not a copy, so later changes to that list show
     * once the adapter is notified. getItemCount and each bind read it directly.
     */
    public ReportAdapter(Context context, List<ListItemMenuDao> listItemMenuDaos) {
        this.context = context;
        this.listItemMenuDaos = listItemMenuDaos;
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself. The parent
        // is still passed so the layout's own layout params are applied.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.report_menu_list_item, parent, false);
        // Only the first row that has a background fills the cache. If the layout has no
        // background, rowBackground stays null and every bind clears the row background instead.
        if (rowBackground == null && itemView.getBackground() != null) {
            rowBackground = itemView.getBackground().getConstantState();
        }
        return new ReportViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ReportViewHolder holder, int position) {
        // Reset comes first because a recycled holder may last have been bound to a _NONE item and
        // turned gray. Without this reset, a normal item would inherit that gray.
        holder.itemView.setBackground(rowBackground != null ? rowBackground.newDrawable() : null);
        // Picks the icon by exact, case-sensitive match on the image key, and several keys share
        // an icon: ATTENDSCHOOL and WORKING both give left_right_arrow. A key that matches no case
        // goes to default, which shows left_right_arrow with the normal background. The key must
        // not be null, since a switch on a null String throws NullPointerException.
        switch (listItemMenuDaos.get(position).getImage()) {
            case "ATTENDSCHOOL":
                holder.img_listview.setImageResource(R.mipmap.left_right_arrow);
                break;
            case "CHECKNAME":
                holder.img_listview.setImageResource(R.mipmap.check_name);
                break;
            case "UNCHECK":
                holder.img_listview.setImageResource(R.mipmap.ic_report_uncheck);
                break;
            case "HOMEWORK":
                holder.img_listview.setImageResource(R.mipmap.img_homework);
                break;
            case "BEHAVIOR_SCORE":
                holder.img_listview.setImageResource(R.mipmap.img_behavior_score_report);
                break;
            case "SEND_NEWS":
                holder.img_listview.setImageResource(R.mipmap.img_send_news);
                break;
            case "TOP_UP":
                holder.img_listview.setImageResource(R.mipmap.ic_money_orange);
                break;
            case "BUY":
                holder.img_listview.setImageResource(R.mipmap.ic_shopping_cart_orange);
                break;
            case "PAYTUITION":
                holder.img_listview.setImageResource(R.mipmap.ic_bank_purple);
                break;
            case "BEHAVIORSCOREREPEPORT":
                holder.img_listview.setImageResource(R.mipmap.img_leave_report);
                break;
            case "WORKING":
                holder.img_listview.setImageResource(R.mipmap.left_right_arrow);
                break;
            case "LA_STOP":
                holder.img_listview.setImageResource(R.mipmap.img_leave_report);
                break;
            case "TOP_UP_PRIVATE":
                holder.img_listview.setImageResource(R.mipmap.ic_money_orange);
                break;
            case "PAYTUITION_PRIVATE":
                holder.img_listview.setImageResource(R.mipmap.ic_shopping_cart_orange);
                break;
            case "BEHAVIOR_SCORE_STUDENT":
                holder.img_listview.setImageResource(R.mipmap.img_behavior_score_report);
                break;
            // Only the _NONE keys change the row background from the layout's. They pair a closed-permission icon with
            // a gray row.
            case "ATTENDSCHOOL_NONE":
                holder.img_listview.setImageResource(R.mipmap.close_permission_attend);
                holder.itemView.setBackgroundResource(R.color.gray);
                break;
            case "CHECKNAME_NONE":
                holder.img_listview.setImageResource(R.mipmap.close_permission_check);
                holder.itemView.setBackgroundResource(R.color.gray);
                break;
            case "UNCHECK_NONE":
                holder.img_listview.setImageResource(R.mipmap.close_permission_uncheck);
                holder.itemView.setBackgroundResource(R.color.gray);
                break;
            case "HOMEWORK_NONE":
                holder.img_listview.setImageResource(R.mipmap.close_permission_homework);
                holder.itemView.setBackgroundResource(R.color.gray);
                break;
            case "BEHAVIOR_SCORE_NONE":
                holder.img_listview.setImageResource(R.mipmap.close_permission_behavior);
                holder.itemView.setBackgroundResource(R.color.gray);
                break;
            case "SEND_NEWS_NONE":
                holder.img_listview.setImageResource(R.mipmap.close_permission_sendnews);
                holder.itemView.setBackgroundResource(R.color.gray);
                break;
            case "TOP_UP_NONE":
                holder.img_listview.setImageResource(R.mipmap.close_permission_refill);
                holder.itemView.setBackgroundResource(R.color.gray);
                break;
            case "BUY_NONE":
                holder.img_listview.setImageResource(R.mipmap.close_permission_shopping);
                holder.itemView.setBackgroundResource(R.color.gray);
                break;
            case "PAYTUITION_NONE":
                holder.img_listview.setImageResource(R.mipmap.close_permission_bank);
                holder.itemView.setBackgroundResource(R.color.gray);
                break;
            case "BEHAVIORSCOREREPEPORT_NONE":
                holder.img_listview.setImageResource(R.mipmap.close_permission_leave);
                holder.itemView.setBackgroundResource(R.color.gray);
                break;
            default:
                holder.img_listview.setImageResource(R.mipmap.left_right_arrow);
                break;

        }
        // Bold is applied on top of the view's current typeface, so its font family is kept.
        holder.tv_name.setText(listItemMenuDaos.get(position).getName());
        holder.tv_name.setTypeface(holder.tv_name.getTypeface(), Typeface.BOLD);
        // A listener is set on every bind so the holder's press handlers have one to call once the
        // row is shown. This listener does nothing with the press.
        holder.setItemClickKistener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {


            }

        });

    }

    @Override
    public int getItemCount() {
        return listItemMenuDaos.size();
    }

}
