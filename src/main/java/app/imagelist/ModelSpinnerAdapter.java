/*
 * Backs a spinner of NameDescriptionPair entries, inflating a new row on every call and ignoring
 * convertView. The collapsed view shows only the name, while each drop-down row shows both name
 * and description. createView stores the row's views in the binding field, which getView reads
 * right after its own call, so those two steps must stay in that order.
 */
package app.imagelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import bindings.ViewBindingHolder;

import java.util.List;

import pro.drasavo.waifu2x.R;

import runtime.Check;

import viewlookup.ViewLookup;

public final class ModelSpinnerAdapter extends BaseAdapter {
    public final List items;
    public final Context context;
    public ViewBindingHolder binding;

    public ModelSpinnerAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return (NameDescriptionPair) items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are the positions themselves, so they are unique only within the current list.
        return i;
    }

    /**
     * Inflates model_spinner_view and looks up the description view, then the name view. missingId
     * tracks which lookup failed, so the exception names the absent view: if the description is
     * found but the name is not, missingId has already moved to model_spinner_name.
     */
    public final LinearLayoutCompat createView(final int pos, ViewGroup parent) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.model_spinner_view, parent, false);
        int missingId = R.id.model_spinner_description;
        AppCompatTextView descriptionView =
                (AppCompatTextView) ViewLookup.findChildViewById(view, R.id.model_spinner_description);
        if (descriptionView != null) {
            missingId = R.id.model_spinner_name;
            AppCompatTextView nameView =
                    (AppCompatTextView) ViewLookup.findChildViewById(view, R.id.model_spinner_name);
            if (nameView != null) {
                binding = new ViewBindingHolder((LinearLayoutCompat) view, descriptionView, nameView, 21, 0);
                TextView tvName = (AppCompatTextView) binding.secondView;
                Check.checkExpressionNotNull(tvName, "binding.modelSpinnerName");
                TextView tvDesc = (AppCompatTextView) binding.firstView;
                Check.checkExpressionNotNull(tvDesc, "binding.modelSpinnerDescription");
                final List list = this.items;
                // pos must be a valid index into items; both texts come from the same pair.
                tvName.setText(((NameDescriptionPair) list.get(pos)).name);
                tvDesc.setText(((NameDescriptionPair) list.get(pos)).description);
                LinearLayoutCompat root;
                switch (binding.kind) {
                    case 20:
                        root = (LinearLayoutCompat) binding.root;
                        break;
                    default:
                        root = (LinearLayoutCompat) binding.root;
                        break;
                }
                return root;
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createView(position, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // binding now holds the views of the row just created, because createView replaced the
        // field.
        LinearLayoutCompat view = createView(position, parent);
        // hide the description
        ((AppCompatTextView) binding.firstView).setVisibility(View.GONE);
        return view;
    }
}
