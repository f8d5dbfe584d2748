/*
 * Binds item_video_time by looking up its one TextView once, in the constructor, and bind wraps
 * any given view with a null component. The layout declares no variables or observed fields, so
 * setVariable rejects every id, onFieldChange never reports a change, executeBindings and
 * invalidateAll do nothing, and no bindings are ever pending.
 */
package com.garbenor.laidianxiu.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.garbenor.laidianxiu.R;

/** Binding of item_video_time (written by hand: the data binding compiler does not run in this build). */
public class ItemVideoTimeBinding extends ViewDataBinding {

    @NonNull
    public final TextView text;

    protected ItemVideoTimeBinding(Object bindingComponent, View root) {
        // Zero local field ids are registered, so no observable ever calls onFieldChange.
        super(bindingComponent, root, 0);
        this.text = root.findViewById(R.id.text);
    }

    @NonNull
    public static ItemVideoTimeBinding bind(@NonNull View view) {
        return new ItemVideoTimeBinding(null, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
