/*
 * Wires EditProfileActivity's views and click handlers. The constructor looks up each view by id
 * under the given root, stores it in the activity's fields and attaches four click listeners, and
 * unbind clears every field and listener again. Most lookups are required and throw
 * IllegalStateException when the id is missing or the view has another type. The profile
 * container, toolbar background, collapsing toolbar and toolbar mask may be absent and are then
 * left null. Unbind may run only once per binding.
 */
package com.dravera.huntermap.ui.edit_profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dravera.huntermap.R;
import com.dravera.huntermap.ui.views.CustomTextInputLayout;
import com.dravera.huntermap.ui.views.NextButton;
import com.dravera.huntermap.ui.views.PasswordTextInputEditText;

public class EditProfileActivity_ViewBinding implements Unbinder
{
    /**
     * Null after unbind, which is how a repeated unbind is detected.
     */
    private EditProfileActivity target;

    /**
     * The four views that got click listeners, kept only so that unbind can detach them.
     */
    private View view2131296381;
    private View view2131296404;
    private View view2131296444;
    private View view2131296880;

    /**
     * Searches the whole window through its decor view, so any required view that is not yet in
     * the window, for example before a content view is set, makes the other constructor throw.
     */
    public EditProfileActivity_ViewBinding(EditProfileActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    public EditProfileActivity_ViewBinding(final EditProfileActivity target, View source)
    {
        this.target = target;

        View view;
        // An optional lookup returns null when the layout has no such id, but still checks the
        // type when the view exists.
        target.profileContainer = Utils.findOptionalViewAsType(source, R.id.activity_profile, "field 'profileContainer'", CoordinatorLayout.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'title'", TextView.class);
        target.toolbarBackground = Utils.findOptionalViewAsType(source, R.id.toolbar_background, "field 'toolbarBackground'", ImageView.class);
        // A plain findViewById with no type check and no error for a missing view, so toolbarMask
        // may end up null.
        target.toolbarMask = source.findViewById(R.id.toolbar_mask);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.collapsingToolbar = Utils.findOptionalViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.profile_app_bar, "field 'appBarLayout'", AppBarLayout.class);
        target.textName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextInputEditText.class);
        target.nameLayout = Utils.findRequiredViewAsType(source, R.id.name_layout, "field 'nameLayout'", CustomTextInputLayout.class);
        target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextInputEditText.class);
        target.phoneLayout = Utils.findRequiredViewAsType(source, R.id.phone_layout, "field 'phoneLayout'", CustomTextInputLayout.class);
        target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextInputEditText.class);
        target.emailLayout = Utils.findRequiredViewAsType(source, R.id.email_layout, "field 'emailLayout'", CustomTextInputLayout.class);
        target.changePassword = Utils.findRequiredViewAsType(source, R.id.change_password, "field 'changePassword'", TextView.class);
        target.oldPassword = Utils.findRequiredViewAsType(source, R.id.old_password, "field 'oldPassword'", PasswordTextInputEditText.class);
        target.oldPasswordLayout = Utils.findRequiredViewAsType(source, R.id.old_password_layout, "field 'oldPasswordLayout'", CustomTextInputLayout.class);
        target.newPassword = Utils.findRequiredViewAsType(source, R.id.new_password, "field 'newPassword'", PasswordTextInputEditText.class);
        target.newPasswordLayout = Utils.findRequiredViewAsType(source, R.id.new_password_layout, "field 'newPasswordLayout'", CustomTextInputLayout.class);
        target.repeatPassword = Utils.findRequiredViewAsType(source, R.id.repeat_password, "field 'repeatPassword'", PasswordTextInputEditText.class);
        // This view is both a field and a click target, so it is looked up once as a plain View
        // and then cast for the field.
        view = Utils.findRequiredView(source, R.id.show_password, "field 'showPassword' and method 'showPassword'");
        // castView throws IllegalStateException if the view is not a TextView.
        target.showPassword = Utils.castView(view, R.id.show_password, "field 'showPassword'", TextView.class);
        view2131296880 = view;
        // Debouncing drops a click that comes before the previous click has been handled, so a
        // rapid double tap does not call showPassword twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.showPassword();
            }
        });
        target.repeatPasswordLayout = Utils.findRequiredViewAsType(source, R.id.repeat_password_layout, "field 'repeatPasswordLayout'", CustomTextInputLayout.class);
        target.photoProgressBar = Utils.findRequiredViewAsType(source, R.id.photo_progress_bar, "field 'photoProgressBar'", ProgressBar.class);
        // The same field-plus-click pattern as showPassword; the view must be a NextButton or the
        // cast throws.
        view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onNextClicked'");
        target.next = Utils.castView(view, R.id.next, "field 'next'", NextButton.class);
        view2131296444 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onNextClicked();
            }
        });
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", RoundedImageView.class);
        // The toolbar's back view calls the activity's onBackPressed, the same method Activity
        // runs for the back key.
        view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onBackPressed'");
        view2131296404 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onBackPressed();
            }
        });
        // The edit view is only a click target; apart from the listener field, no field keeps it.
        view = Utils.findRequiredView(source, R.id.edit, "method 'onChangePhotoClick'");
        view2131296381 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onChangePhotoClick();
            }
        });
    }

    @Override
    public void unbind()
    {
        EditProfileActivity target = this.target;
        // Reading target into a local and nulling the field first makes a second unbind fail fast
        // instead of clearing an already-cleared activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Optional fields are nulled as well; assigning null is harmless even when the view was
        // never found.
        target.profileContainer = null;
        target.title = null;
        target.toolbarBackground = null;
        target.toolbarMask = null;
        target.toolbar = null;
        target.collapsingToolbar = null;
        target.appBarLayout = null;
        target.textName = null;
        target.name = null;
        target.nameLayout = null;
        target.phone = null;
        target.phoneLayout = null;
        target.email = null;
        target.emailLayout = null;
        target.changePassword = null;
        target.oldPassword = null;
        target.oldPasswordLayout = null;
        target.newPassword = null;
        target.newPasswordLayout = null;
        target.repeatPassword = null;
        target.showPassword = null;
        target.repeatPasswordLayout = null;
        target.photoProgressBar = null;
        target.next = null;
        target.avatar = null;

        // Each listener holds a reference to the activity, so removing them lets the views stop
        // pointing at it before the view fields are dropped.
        view2131296880.setOnClickListener(null);
        view2131296880 = null;
        view2131296444.setOnClickListener(null);
        view2131296444 = null;
        view2131296404.setOnClickListener(null);
        view2131296404 = null;
        view2131296381.setOnClickListener(null);
        view2131296381 = null;
    }
}
