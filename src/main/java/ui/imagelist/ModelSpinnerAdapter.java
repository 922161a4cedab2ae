/*
 * Spinner adapter over a list of name and description pairs. Rows for both the closed spinner and
 * its dropdown are built by createItemView from model_spinner_view. The closed view then hides the
 * description, while the dropdown keeps both lines. NameDescriptionPair is a value type whose
 * equality, hash and text form use both strings.
 */
package ui.imagelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import pro.drasavo.waifu2x.R;

public final class ModelSpinnerAdapter extends BaseAdapter {
    public final Context context;
    public final List<NameDescriptionPair> items;
    public final int layoutRes;

    public static final class NameDescriptionPair {
        public final String name;
        public final String description;

        @Override
        public final String toString() {
            // Produces text such as NameDescriptionPair(name=a, description=b).
            StringBuilder sb = new StringBuilder();
            sb.append("NameDescriptionPair(name=");
            sb.append(this.name);
            sb.append(", description=");
            sb.append(this.description);
            sb.append(')');
            return sb.toString();
        }

        /**
         * Both strings are checked non-null here, which lets hashCode call them without guards.
         */
        public NameDescriptionPair(String name, String description) {
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(description, "description");
            this.name = name;
            this.description = description;
        }

        /**
         * Two pairs are equal only when the other object is also a pair and both name and
         * description match.
         */
        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof NameDescriptionPair)) {
                return false;
            }
            NameDescriptionPair nameDescriptionPair = (NameDescriptionPair) other;
            if (!Intrinsics.areEqual(this.name, nameDescriptionPair.name)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.description, nameDescriptionPair.description)) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // Matches equals by combining both fields: 31 times the name's hash plus the
            // description's hash.
            return (this.name.hashCode() * 31) + this.description.hashCode();
        }
    }

    /**
     * Inflates a new row on every call and fills both text views from the item at position. The
     * layout must hold both ids, and an out-of-range position throws from the list lookup.
     */
    public final View createItemView(int position, ViewGroup parent) {
        View view = LayoutInflater.from(this.context).inflate(this.layoutRes, parent, false);
        TextView nameView = (AppCompatTextView) view.findViewById(R.id.model_spinner_name);
        TextView descriptionView = (AppCompatTextView) view.findViewById(R.id.model_spinner_description);
        nameView.setText(this.items.get(position).name);
        descriptionView.setText(this.items.get(position).description);
        return view;
    }

    public ModelSpinnerAdapter(Context context, List<NameDescriptionPair> items) {
        this.context = context;
        this.layoutRes = R.layout.model_spinner_view;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View itemView = createItemView(position, parent);
        AppCompatTextView descriptionView = (AppCompatTextView) itemView.findViewById(R.id.model_spinner_description);
        // The description takes no space in the closed spinner, leaving only the name.
        descriptionView.setVisibility(View.GONE);
        return itemView;
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // The dropdown keeps both lines, so each choice shows its description under its name.
        return createItemView(position, parent);
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids follow the position rather than the item.
        return (long) position;
    }
}
