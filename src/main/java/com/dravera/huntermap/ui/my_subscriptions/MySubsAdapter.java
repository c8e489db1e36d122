/*
 * Feeds a list of region subscriptions into a RecyclerView, one row per entry, and lets the user
 * ask to cancel an auto-renewing one. Rows are built from the common_sub_vh layout. Each holder
 * binds its views through ButterKnife and fills them from the shared regions list by position,
 * choosing an auto-renew, demo or ended look. The cancel button passes a purchase id to the
 * OnDenyListener, and setElement later removes the matching entry and refreshes the list.
 */
package com.dravera.huntermap.ui.my_subscriptions;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dravera.huntermap.R;
import com.dravera.huntermap.api.entities.IapRegion;
import com.dravera.huntermap.utils.DateFormatter;

import java.util.ArrayList;

public class MySubsAdapter  extends RecyclerView.Adapter<MySubsAdapter.MySubsViewHolder> {
   /**
    * Shared by the adapter and every holder, which read it by position. It must be non-null
    * whenever the adapter is counted or bound, because getItemCount and initViews do not check for
    * null.
    */
   public ArrayList<IapRegion> regions;
   private OnDenyListener onDenyListener;
    /**
     * Reassigned by each holder constructor, so it keeps only the binding of the most recently
     * created holder.
     */
    Unbinder unbinder;
    /**
     * Used only to read string resources while filling a row.
     */
    Context context;

    public MySubsAdapter(ArrayList<IapRegion> regions, OnDenyListener onDenyListener, Context context) {
        this.regions = regions;
        this.onDenyListener = onDenyListener;
        this.context = context;
    }

    /**
     * Only swaps the reference. The caller has to call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setRegions(ArrayList<IapRegion> regions) {
        this.regions = regions;
    }

    /**
     * Removes the first region whose month or year purchase id equals idremove as a number, so
     * "42" also matches an id "042". Here the type must equal "month" or "year" exactly, while
     * rows are shown for any type containing those words. Regions with a null type are never
     * removed, and a non-numeric id makes Integer.valueOf throw NumberFormatException.
     */
    public void setElement(String idremove){
        if (this.regions == null || this.regions.isEmpty()){
            return;
        }
        for (IapRegion region: regions){
            if (region.getType()!= null){
                if (region.getType().equals("month")){
                    System.out.println("**month cancel + " + region.getOneMonthIap().getId());
                   int monthId =  (Integer.valueOf(region.getOneMonthIap().getId()));
                    // The boxed Integer is unboxed against the int, so == compares numbers rather
                    // than references.
                    if (Integer.valueOf(idremove) == monthId){
                        System.out.println("**month cancel remove! " + region.getOneMonthIap().getId());
                        // Removing inside the for-each loop works only because the method returns
                        // right after. Taking another step of the iteration would throw
                        // ConcurrentModificationException.
                        regions.remove(region);
                        setRegions(regions);
                        notifyDataSetChanged();
                        return;
                    }

                } else if (region.getType().equals("year")){
                    System.out.println("**year cancel + " + region.getOneYearIap().getId());
                    int yearId =  (Integer.valueOf(region.getOneYearIap().getId()));
                    if (Integer.valueOf(idremove) == yearId){
                        System.out.println("**month cancel remove! " + region.getOneYearIap().getId());
                        regions.remove(region);
                        setRegions(regions);
                        notifyDataSetChanged();
                        return;
                    }
                }
            }

        }
    }

    @NonNull
    @Override
    public MySubsAdapter.MySubsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_sub_vh, parent, false);
        return new MySubsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MySubsViewHolder holder, int position) {
        // The holder does all the filling and reads regions by this position.
        holder.initViews(position);
    }



    @Override
    public int getItemCount() {
        return regions.size();
    }

    public interface OnDenyListener{
        /**
         * Receives the id of the month or year purchase, not a region id, when the cancel button
         * of an auto-renewing row is tapped.
         */
        void  denySub(String regionId);
    }

    class MySubsViewHolder extends RecyclerView.ViewHolder{

        public MySubsViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields below through the generated
            // MySubsAdapter$MySubsViewHolder_ViewBinding. Those fields stay null until this call.
            unbinder = ButterKnife.bind(this, itemView);
        }
        @BindView (R.id.tv_reg_name_comsub_id)
        TextView tv_reg_name_comsub;
        @BindView (R.id.sub_com_price)
        TextView sub_com_price;
        @BindView (R.id.bn_deny_common_sub_id)
        TextView bn_deny_common_sub;
        @BindView (R.id.sub_com_date_id)
        TextView sub_com_date;
        @BindView (R.id.tv_sub_first_text_singl_id)
        TextView tv_sub_first_text_singl;
        @BindView (R.id.tv_will_end_singl_id)
        TextView tv_will_end_singl;
        @BindView (R.id.tv_afterprice)
        TextView tv_afterprice;
        @BindView (R.id.bn_layout_holder_id)
        LinearLayout bn_layout_holder;
        /**
         * Fills the row in two passes. The first pass sets the name and price from the plan type.
         * The second sets the state: a bank subscription shows the auto-renew text and the cancel
         * button, a demo shows its own text with a plain name and no price, and anything else
         * shows the denied text. Bank is checked before demo, so an entry that is both is shown as
         * a bank subscription.
         */
        private void initViews(final int index){
            Log.d("**", "**initViews: mySubs " + regions.size());
                if (regions.get(index).getType() != null){
                    if (regions.get(index).getType().contains("month")){
                        // For example, a month plan priced 299 shows "299Р" followed by "/месяц",
                        // and the region name gets the one-month label on a second line.
                        sub_com_price.setText(regions.get(index).getOneMonthIap().getPrice() + "Р");
                        tv_reg_name_comsub.setText(regions.get(index).getRegion().getName() + "\n(1 Месяц)");
                        tv_afterprice.setText("/месяц");

                    }  else if (regions.get(index).getType().contains("year")){
                        sub_com_price.setText(regions.get(index).getOneYearIap().getPrice() + "Р");
                        tv_reg_name_comsub.setText(regions.get(index).getRegion().getName() + "\n(1 Год)");
                        tv_afterprice.setText("/год");

                    }
                } else {
                    // With no type there is no plan to price, so the name is shown bare and both
                    // price fields are cleared.
                    tv_reg_name_comsub.setText(regions.get(index).getRegion().getName());
                    tv_afterprice.setText("");
                    sub_com_price.setText("");
                }
                // Every state shows the expiry date, formatted by DateFormatter.
                sub_com_date.setText(DateFormatter.mapExpireDateSimple(regions.get(index).getExpireDate()));

                if (regions.get(index).getIs_bank_subscribe()) {
                    tv_sub_first_text_singl.setText(context.getResources().getString(R.string.subscription_buy_automaticaly));
                    tv_will_end_singl.setVisibility(View.GONE);
                    bn_deny_common_sub.setVisibility(View.VISIBLE);
                    bn_layout_holder.setVisibility(View.VISIBLE);
                    // index is fixed when the row is bound, but regions is read when the button is
                    // tapped. The id sent belongs to whatever entry sits at that position at tap
                    // time.
                    bn_deny_common_sub.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (regions.get(index).getType() != null){
                                if (regions.get(index).getType().contains("month")){
                                    System.out.println("**month cancel + " + regions.get(index).getOneMonthIap().getId());
                                    onDenyListener.denySub(regions.get(index).getOneMonthIap().getId());
                                }  else if (regions.get(index).getType().contains("year")){
                                    onDenyListener.denySub(regions.get(index).getOneYearIap().getId());
                                    System.out.println("**year cancel + " + regions.get(index).getOneYearIap().getId());
                                }
                            } else {
                                // An entry without a type falls back to its month purchase id.
                                System.out.println("**month DEMO cancel + " + regions.get(index).getOneMonthIap().getId());
                                onDenyListener.denySub(regions.get(index).getOneMonthIap().getId());
                            }

                        }
                    });
                } else if (regions.get(index).isDemo()){
                    // Replaces the labelled name and price from the first pass, since a demo has
                    // no paid plan.
                    tv_reg_name_comsub.setText(regions.get(index).getRegion().getName());
                    bn_deny_common_sub.setVisibility(View.GONE);
                    bn_layout_holder.setVisibility(View.GONE);
                    tv_sub_first_text_singl.setText(context.getResources().getString(R.string.demo_try));
                    tv_will_end_singl.setVisibility(View.VISIBLE);
                    tv_afterprice.setText("");
                    sub_com_price.setText("");



                }
                else {
                    // Repeats the first pass's price and name filling for ended subscriptions.
                    // With a null type, the values set by the first pass stay in place.
                    if (regions.get(index).getType() != null){
                        if (regions.get(index).getType().contains("month")){
                            sub_com_price.setText(regions.get(index).getOneMonthIap().getPrice() + "Р");
                            tv_reg_name_comsub.setText(regions.get(index).getRegion().getName() + "\n(1 Месяц)");
                            tv_afterprice.setText("/месяц");

                        }  else if (regions.get(index).getType().contains("year")){
                            sub_com_price.setText(regions.get(index).getOneYearIap().getPrice() + "Р");
                            tv_reg_name_comsub.setText(regions.get(index).getRegion().getName() + "\n(1 Год)");
                            tv_afterprice.setText("/год");

                        }
                    } else {
                        Log.d("**", "**initViews: no Type region - no price");
                    }

                    // A recycled holder may come from a bank row where these were visible, so the
                    // button and its container are hidden explicitly.
                    bn_deny_common_sub.setVisibility(View.GONE);
                    bn_layout_holder.setVisibility(View.GONE);
                    tv_sub_first_text_singl.setText(context.getResources().getString(R.string.subscr_denied));
                    tv_will_end_singl.setVisibility(View.VISIBLE);
                }
        }
    }
}
