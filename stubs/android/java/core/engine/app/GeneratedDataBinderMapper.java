package core.engine.app;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sylarix.admin.binding.NewPersonFragmentBindingImpl;
import com.sylarix.android.admin.R;

/**
 * Stand-in for the data binding mapper the build generates for the admin module, which is not
 * generated here: it binds new_person_fragment, whose root carries the tag
 * "layout/new_person_fragment_0".
 */
public class GeneratedDataBinderMapper extends DataBinderMapper {
    private static final String NEW_PERSON_FRAGMENT_TAG = "layout/new_person_fragment_0";

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId != R.layout.new_person_fragment) {
            return null;
        }
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        if (NEW_PERSON_FRAGMENT_TAG.equals(tag)) {
            return new NewPersonFragmentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for new_person_fragment is invalid. Received: " + tag);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return NEW_PERSON_FRAGMENT_TAG.equals(tag) ? R.layout.new_person_fragment : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Every BR id gives null here, while a generated mapper returns the name from its BR
        // lookup table.
        return null;
    }
}
