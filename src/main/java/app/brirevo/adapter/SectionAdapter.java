/*
 * SectionAdapter feeds CategoryListFragment's vertical list and gives each section row its own
 * nested horizontal RecyclerView. On every bind that nested list gets a new child adapter filled
 * with placeholder items. The context is passed in the constructor rather than taken from the
 * parent view, and it serves both intents and layout managers. getItemViewType and
 * onBindViewHolder both test for UnifiedNativeAd, so the holder type and the binding path match.
 */
package app.brirevo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.brirevo.model.CategoryModel;
import app.brirevo.model.BrireVoModel;
import app.brirevo.model.SectionModel;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.sylarix.android.R;
import com.sylarix.android.utils.NativeAdHelper;
import com.sylarix.brirevo.activity.BrireVoList;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical list of sections. An item is either a UnifiedNativeAd ad (view type 1000) or a SectionModel.
 * getType picks the layout: 0 is a titled horizontal list with "see more", 2 the featured strip, 4
 * the category strip. Other types bind nothing.
 */
public class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Raw list: any element that is neither a UnifiedNativeAd nor a SectionModel fails the cast in
     * onBindViewHolder.
     */
    private List items;


    private Context context;

    public SectionAdapter(List items, Context context) {
        this.items = items;
        this.context = context;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    // native ad entries get their own view type
    @Override
    public int getItemViewType(int position) {
        // The section type is not part of the view type, so all sections share SectionViewHolder
        // and one holder can be rebound from type 2 to type 0; each case therefore sets title and
        // seeMore visibility itself.
        if(items.get(position) instanceof UnifiedNativeAd)
            return 1000;
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Any view type other than 1000, which today means 0, gets the section layout.
        if(viewType != 1000) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_search_view, viewGroup, false);
            return new SectionViewHolder(view);
        }

        return NativeAdHelper.createViewHolder(viewGroup,R.layout.adview_categories);


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // Checked before the SectionModel cast, so ads never reach it.
        if(items.get(position) instanceof UnifiedNativeAd) {
            NativeAdHelper.bindAdView(items.get(position), viewHolder);
            return;
        }

        int type;
        final  SectionModel section;
        ArrayList list ;
        section = ((SectionModel) items.get(position));
        // A new list is made on every bind and handed to the child adapter, so nested rows are
        // never shared between sections.
        list= new ArrayList<>();
        type = section.getType();

        // Types other than 0, 2 and 4 match no case, so the holder keeps whatever title,
        // visibility and nested adapter it had from an earlier bind.
        switch (type){

            case 0:
                SectionViewHolder holder= (SectionViewHolder)viewHolder;
                // Made visible again because a holder last bound as type 2 or 4 hid these views.
                holder.seeMore.setVisibility(View.VISIBLE);
                holder.title.setVisibility(View.VISIBLE);
                holder.seeMore.setOnClickListener(view -> {
                    Intent intent;
                    intent = new Intent(context,BrireVoList.class);
                    intent.putExtra("title", section.getTitle());
                    // BrireVoList gets the section title with id 0.
                    intent.putExtra("id",0);
                    context.startActivity(intent);
                });
                holder.title.setText(section.getTitle());

                // BrireVoAdapter uses only the list size, so ten placeholders give ten rows with
                // layoutStyle 0, which is row_home_fan_fiction.
                for(int i=0;i<10;i++) {
                    list.add(new BrireVoModel(0,"title","","dummy","","","scheduled"));
                }
                holder.recyclerView.setAdapter(new BrireVoAdapter(list,0));
                holder.recyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
                break;

            case 2:

                SectionViewHolder featuredHolder = (SectionViewHolder) viewHolder;
                featuredHolder.seeMore.setVisibility(View.GONE);
                featuredHolder.title.setVisibility(View.GONE);
                // Two entries give two featured rows; with featured true, the layoutStyle of 1
                // does not change the layout.
                list.add(new BrireVoModel(0,"title","","dummy","","","scheduled"));
                list.add(new BrireVoModel(0,"title","","dummy","","","scheduled"));
                featuredHolder.recyclerView.setAdapter(new BrireVoAdapter(list,true,1));
                featuredHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
                break;

            case 4:

                SectionViewHolder categories=(SectionViewHolder)viewHolder;

                categories.seeMore.setVisibility(View.GONE);
                categories.title.setVisibility(View.GONE);

                for(int i=0;i<10;i++) {
                    // Names run from "Category 0" to "Category 9", and all have id 0, so every tap
                    // opens BrireVoList with id 0 and the tapped name.
                    list.add(new CategoryModel(0,"Category "+i,""));
                }
                categories.recyclerView.setAdapter(new CategoryAdapter(list));
                categories.recyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));


                break;

        }


    }

    /**
     * The views are looked up once when the holder is created, then reused on each rebind.
     */
    class SectionViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        TextView title,seeMore;
        private SectionViewHolder(View itemView) {
            super(itemView);

            title=itemView.findViewById(R.id.title);
            seeMore=itemView.findViewById(R.id.seemore);
            recyclerView=itemView.findViewById(R.id.recyclerView);

        }
    }



}
