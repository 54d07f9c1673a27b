/*
 * Builds a screen of sections. onCreateView inflates the layout and shows the loading state, then
 * populateList fills the list, attaches a SectionAdapter and switches to content. The work runs
 * synchronously, so content replaces the loading state before the view is returned. Both rootView
 * and progressLayout must be set before populateList runs.
 */
package app.brirevo.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.brirevo.adapter.SectionAdapter;
import app.brirevo.model.SectionModel;

import com.sylarix.android.R;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import java.util.ArrayList;

import org.json.JSONArray;

public class CategoryListFragment extends Fragment {

    private View rootView;

    private ProgressRelativeLayout progressLayout;
    /**
     * A field, so it outlives the view; that is why populateList clears it first.
     */
    private ArrayList categories = new ArrayList();

    public void populateList(){

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);

        categories.clear(); // a recreated view starts from an empty list
        // Section types 2, 4 and 0 give the featured, category and titled layouts, in list order;
        // for example, 12 entries put featured at position 0, categories at 1, and "Title 0" to
        // "Title 9" at 2 to 11.
        categories.add(new SectionModel("Title ",2,0, new JSONArray()));
        categories.add(new SectionModel("Title ",4,0, new JSONArray()));
        for(int i=0;i<10;i++)
            categories.add( new SectionModel("Title " + i,0,0, new JSONArray()));

        // getContext is non-null here because onCreateView runs while the fragment is attached.
        recyclerView.setAdapter(new SectionAdapter(categories,getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));


        progressLayout.showContent();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView =  inflater.inflate(R.layout.fragment_list, container, false);

        progressLayout = rootView.findViewById(R.id.progressRelativeLayout);
        progressLayout.showLoading();

        // Must follow the progressLayout lookup, because populateList calls progressLayout.showContent().
        populateList();


        return rootView;
    }
}
