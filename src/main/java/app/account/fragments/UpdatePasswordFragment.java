/*
 * Provides a form for changing the parental-control password: the update button runs
 * changePassword, which checks the three fields in a fixed order and stops at the first problem. A
 * problem is reported on the field itself with an error, a shake animation and focus. Once the
 * fields pass, the old password is compared with the one stored in ParentalControlDatabase, and
 * only on a match is the new one written and a toast shown. Views are looked up through a
 * per-fragment cache that onDestroyView clears.
 */
package app.account.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.media.flix.R;
import com.zenvizo.xtreamproiptv.utils.AppAnimations;
import com.zenvizo.xtreamproiptv.utils.ToastUtils;
import com.zenvizo.xtreamproiptv.utils.ViewFocusListener;

import app.account.data.ParentalControlDatabase;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UpdatePasswordFragment extends Fragment {
    public static final Companion Companion = new Companion();
    private HashMap<Integer, View> viewCache;

    /**
     * Marks a field as wrong in four steps: error text, shake, focus, and touch-mode focus so the
     * field is also focused in touch mode. Does nothing when detached or when the field is null.
     */
    private final void showFieldError(EditText field, String message) {
        Context context = getContext();
        if (context != null) {
            if (field != null) {
                field.setError(message);
            }
            if (field != null) {
                field.startAnimation(AppAnimations.INSTANCE.getShakeAnimation(context));
            }
            if (field != null) {
                field.requestFocus();
            }
            if (field != null) {
                field.requestFocusFromTouch();
            }
        }
    }

    /**
     * Check order: old and new present, confirm present, new equals confirm, old equals stored,
     * then the write. For old "1234", new "5678" and confirm "5679" it stops at the mismatch on
     * the confirm field, and the database is never read.
     */
    private final void changePassword() {
        EditText etOldPassword = (EditText) findCachedView(R.id.etOldPassword);
        String oldPassword = String.valueOf(etOldPassword != null ? etOldPassword.getText() : null);
        EditText etNewPassword = (EditText) findCachedView(R.id.etNewPassword);
        String newPassword = String.valueOf(etNewPassword != null ? etNewPassword.getText() : null);
        EditText etConfirmPassword = (EditText) findCachedView(R.id.etConfirmPassword);
        String confirmPassword = String.valueOf(etConfirmPassword != null ? etConfirmPassword.getText() : null);

        // Both checks share this one error; it marks the old-password field when that is empty,
        // else the empty new-password field.
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
            showFieldError((EditText) findCachedView(TextUtils.isEmpty(oldPassword) ? R.id.etOldPassword : R.id.etNewPassword), getString(R.string.required));
            return;
        }

        if (TextUtils.isEmpty(confirmPassword)) {
            showFieldError((EditText) findCachedView(R.id.etConfirmPassword), getString(R.string.required));
            return;
        }

        if (!newPassword.equals(confirmPassword)) {
            showFieldError((EditText) findCachedView(R.id.etConfirmPassword), getString(R.string.mismatch));
            return;
        }

        // The database is opened only after every field check has passed.
        ParentalControlDatabase dbHandler = new ParentalControlDatabase(getContext());
        if (!oldPassword.equals(dbHandler.getXUParentalPassword("")))
            showFieldError((EditText) findCachedView(R.id.etOldPassword), getString(R.string.invalid_password));
        else {
            // A positive result from modifyParentalPassword counts as success; zero or less shows
            // the retry toast.
            if (dbHandler.modifyParentalPassword(newPassword) > 0)
                ToastUtils.INSTANCE.longToast(getString(R.string.password_update_success_message));
            else
                ToastUtils.INSTANCE.shortToast("Something went wrong, Please try again");
        }
    }

    /**
     * Relabels the positive button as update, gives it a focus listener and the click that runs
     * changePassword, and hides the negative button so only one action remains.
     */
    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button positiveButton = (Button) findCachedView(R.id.btn_positive);
        if (positiveButton != null) {
            positiveButton.setText(getString(R.string.update));
        }
        Context context = getContext();
        if (context != null) {
            // The focus listener is attached only when a context exists, since ViewFocusListener
            // is built with it.
            Button focusButton = (Button) findCachedView(R.id.btn_positive);
            focusButton.setOnFocusChangeListener(new ViewFocusListener(findCachedView(R.id.btn_positive), context));
        }
        Button clickButton = (Button) findCachedView(R.id.btn_positive);
        if (clickButton != null) {
            clickButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    changePassword();
                }
            });
        }

        Button negativeButton = (Button) findCachedView(R.id.btn_negative);
        if (negativeButton != null) {
            negativeButton.setVisibility(View.GONE);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, leaving attachment to the fragment manager.
        return inflater.inflate(R.layout.fragment_update_parental_password_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears cached views so a recreated view is not served views from the destroyed one.
        clearViewCache();
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Finds a view once in the current root and caches it; returns null, caching nothing, while
     * the fragment has no view.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Returns a new fragment on every call; unlike the profile screen, no shared instance is
         * kept.
         */
        @NotNull
        public final UpdatePasswordFragment createInstance() {
            return new UpdatePasswordFragment();
        }
    }
}
