/*
 * Builds the account/profile screen: a header with the user's name and account expiry, an arrow
 * that opens account details, and a grid or list of menu entries that open other screens.
 * onViewCreated fills menuItems, binds the header, wires the arrow, then hands the list to a
 * ProfileMenuAdapter whose clicks come back to onMenuItemClick. Each menu id links an entry added
 * in populateMenu to a case in onMenuItemClick. Views are looked up through findCachedView, whose
 * cache is emptied in onDestroyView. A static field in the Companion holds one shared fragment
 * instance.
 */
package app.account.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.media.flix.R;
import com.zenvizo.xtreamproiptv.activities.AboutActivity;
import com.zenvizo.xtreamproiptv.activities.AccountInfoActivity;
import com.zenvizo.xtreamproiptv.activities.AddedExternalPlayerActivity;
import com.zenvizo.xtreamproiptv.activities.AppLanguageActivity;
import com.zenvizo.xtreamproiptv.activities.BackUpActivity;
import com.zenvizo.xtreamproiptv.activities.DashboardActivity;
import com.zenvizo.xtreamproiptv.activities.EPGActivity;
import com.zenvizo.xtreamproiptv.activities.ParentalControlActivity;
import com.zenvizo.xtreamproiptv.activities.PlayerSelectionActivity;
import com.zenvizo.xtreamproiptv.activities.RecordingActivity;
import com.zenvizo.xtreamproiptv.activities.SettingActivity;
import com.zenvizo.xtreamproiptv.activities.SpeedTestActivity;
import com.zenvizo.xtreamproiptv.activities.StreamWithCatActivity;
import com.zenvizo.xtreamproiptv.activities.ThemeActivity;
import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.ProfileMenuModel;
import com.zenvizo.xtreamproiptv.ndplayer.activities.MainActivity;
import com.zenvizo.xtreamproiptv.utils.AppConfig;
import com.zenvizo.xtreamproiptv.utils.DialogUtils;
import com.zenvizo.xtreamproiptv.utils.UiUtils;

import app.account.adapters.ProfileMenuAdapter;
import app.account.data.AppPreferences;
import app.account.data.StreamDatabase;
import app.account.data.UserSession;
import app.account.helpers.interfaces.MenuItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProfileFragment extends Fragment {
    /**
     * Shared instance read and written only through the Companion accessors.
     */
    @Nullable
    private static ProfileFragment instance;
    public static final Companion Companion = new Companion();
    /**
     * Views found by id in the current view hierarchy; created lazily on the first lookup.
     */
    private HashMap<Integer, View> viewCache;
    /**
     * Entries shown by the menu adapter; the adapter gets this same list object, so it must be
     * filled before setupRecyclerView runs.
     */
    private ArrayList<ProfileMenuModel> menuItems = new ArrayList<>();

    /**
     * Appends one entry; the id chosen here is the value onMenuItemClick later switches on.
     */
    private final void addMenuItem(int id, String title, Drawable icon) {
        ProfileMenuModel item = new ProfileMenuModel();
        item.setId(id);
        item.setTitle(title);
        item.setIcon(icon);
        menuItems.add(item);
    }

    /**
     * Closes the drawer only on a non-TV device whose host is a DashboardActivity; when detached,
     * on TV or in any other host it does nothing.
     */
    private final void closeDashboardDrawer() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (!UiUtils.isAndroidTV(activity) && activity instanceof DashboardActivity) {
                ((DashboardActivity) activity).closeDrawer();
            }
        }
    }

    /**
     * Rebuilds the entry list from device type, preferences, the stream database and AppConfig;
     * does nothing if the fragment has no context. With every condition true there are 15 entries;
     * on a TV with recording on, a non-API repo type and update() true there are 10.
     */
    private final void populateMenu() {
        Context context = getContext();
        if (context != null) {
            // Clearing first keeps entries from doubling when the view is recreated and
            // onViewCreated runs again.
            menuItems.clear();
            if (!UiUtils.isAndroidTV(context))
                addMenuItem(1, getString(R.string.android_local_media), ContextCompat.getDrawable(context, R.drawable.ic_folder_nav));
            // The recording entry is added only when AppPreferences reports isRecording() as
            // false.
            if (!AppPreferences.Companion.isRecording())
                addMenuItem(9, getString(R.string.recording), ContextCompat.getDrawable(context, R.drawable.ic_record));
            // Catch-up needs both the API repository type and the database allowing catch-up for
            // category "-1" with type "tv_archive", the same category and type that case 2 later
            // opens.
            if ("xtream code api".equals(AppPreferences.Companion.getXUPlayerRepoType())
                    && new StreamDatabase(getContext()).isAllowCatchUp("-1", "tv_archive", "tv_archive"))
                addMenuItem(2, getString(R.string.catch_up), ContextCompat.getDrawable(context, R.drawable.ic_catch_up));
            addMenuItem(10, getString(R.string.playlist), ContextCompat.getDrawable(context, R.drawable.ic_play_playlist_nav));
            addMenuItem(3, getString(R.string.refresh_movie_data), ContextCompat.getDrawable(context, R.drawable.ic_refresh));
            addMenuItem(4, getString(R.string.settings), ContextCompat.getDrawable(context, R.drawable.ic_data_flow));
            addMenuItem(11, getString(R.string.parental_control), ContextCompat.getDrawable(context, R.drawable.ic_password));
            addMenuItem(12, getString(R.string.external_player), ContextCompat.getDrawable(context, R.drawable.ic_play_accent));
            addMenuItem(13, getString(R.string.player_selection), ContextCompat.getDrawable(context, R.drawable.ic_player_setting));
            addMenuItem(5, getString(R.string.app_themes), ContextCompat.getDrawable(context, R.drawable.ic_theme));
            addMenuItem(8, getString(R.string.app_language), ContextCompat.getDrawable(context, R.drawable.ic_language));
            addMenuItem(15, getString(R.string.speed_test), ContextCompat.getDrawable(context, R.drawable.ic_motor));
            // The in-app purchase and about entries are both added only when
            // AppConfig.INSTANCE.update() returns false.
            if (!AppConfig.INSTANCE.update())
                addMenuItem(18, getString(R.string.in_app_purchase), ContextCompat.getDrawable(context, R.drawable.ic_shopping_cart));
            if (!AppConfig.INSTANCE.update())
                addMenuItem(6, getString(R.string.about), ContextCompat.getDrawable(context, R.drawable.ic_information_white));
            addMenuItem(7, getString(R.string.logout), ContextCompat.getDrawable(context, R.drawable.ic_logout_gray));
        }
    }

    /**
     * Starts a refresh of "all" data through DialogUtils; the completion callback returns Unit and
     * does nothing else.
     */
    private final void refreshAllData() {
        Context context = getContext();
        if (context != null) {
            DialogUtils.refreshData(context, "all", () -> Unit.INSTANCE);
        }
    }

    /**
     * Sets the layout manager and adapter on the menu list; does nothing without a context or
     * before the view exists.
     */
    private final void setupRecyclerView() {
        Context context = getContext();
        if (context != null) {
            RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recyclerView);
            if (recyclerView != null) {
                // TV and mobile get a two-column grid, so 12 entries fill 6 rows; any other device
                // type gets a single vertical list.
                recyclerView.setLayoutManager(UiUtils.isAndroidTV(context) || UiUtils.isMobile(context)
                        ? new GridLayoutManager(context, 2) : new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            }
            RecyclerView menuRecyclerView = (RecyclerView) findCachedView(R.id.recyclerView);
            if (menuRecyclerView != null) {
                // Each click in the adapter reports only the entry id, which is routed to
                // onMenuItemClick.
                menuRecyclerView.setAdapter(new ProfileMenuAdapter(context, menuItems, new MenuItemClickListener() {
                    @Override
                    public void onClick(int id) {
                        onMenuItemClick(id);
                    }
                }));
            }
        }
    }

    /**
     * Fills the header from UserSession and hides the expiry line for the m3u repository type.
     */
    private final void bindUserDetails() {
        TextView tvName = (TextView) findCachedView(R.id.tvName);
        if (tvName != null) {
            tvName.setText(UserSession.Companion.getName());
        }
        // Prefers the display name and falls back to the user name when the name is null or empty,
        // so a name of "" with user name "abc" shows "abc".
        String accountName = !TextUtils.isEmpty(UserSession.Companion.getName()) ? UserSession.Companion.getName() : UserSession.Companion.getUserName();
        TextView tvUsername = (TextView) findCachedView(R.id.tvUsername);
        if (tvUsername != null) {
            // The label is bold and white through inline HTML; a null account name shows as an
            // empty value.
            tvUsername.setText(UiUtils.fromHtml("<font color='#ffffff'><b>" + getString(R.string.name) + ":</b></font> " + (accountName == null ? "" : accountName)));
        }
        // For the m3u repository type the expiry line is hidden with GONE, so it takes no layout
        // space.
        if ("xtream code m3u".equals(AppPreferences.Companion.getXUPlayerRepoType())) {
            TextView tvURL = (TextView) findCachedView(R.id.tvURL);
            if (tvURL != null) {
                tvURL.setVisibility(View.GONE);
            }
        }
        TextView tvURL = (TextView) findCachedView(R.id.tvURL);
        if (tvURL != null) {
            String expireDate = UiUtils.getExpireDate(getContext());
            tvURL.setText(UiUtils.fromHtml("<font color='#ffffff'><b>" + getString(R.string.account_expiry_date) + "</b></font> " + (expireDate != null ? expireDate : "")));
        }
    }

    /**
     * Order matters: the list is populated before setupRecyclerView hands it to the adapter, and
     * every lookup needs the view that already exists at this point.
     */
    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        populateMenu();
        bindUserDetails();
        setupProfileActions();
        // For the m3u type the account arrow is made INVISIBLE, which keeps its layout space but
        // hides it.
        if ("xtream code m3u".equals(AppPreferences.Companion.getXUPlayerRepoType())) {
            ImageView ivNext = (ImageView) findCachedView(R.id.iv_next);
            if (ivNext != null) {
                ivNext.setVisibility(View.INVISIBLE);
            }
        }
        setupRecyclerView();
    }

    /**
     * Maps a menu id to an action: most cases close the drawer and start a screen, and ids without
     * a case fall to the default and are ignored. Cases that check getActivity or getContext for
     * null do nothing once the fragment is detached.
     */
    public final void onMenuItemClick(int id) {
        switch (id) {
            case 1:
                closeDashboardDrawer();
                startActivity(new Intent(getContext(), MainActivity.class));
                return;
            case 2: {
                closeDashboardDrawer();
                // Opens the stream list with an "all" category of id "-1" and type "tv_archive",
                // matching the catch-up check in populateMenu.
                CategoryModel model = new CategoryModel();
                model.setCategoryName(getString(R.string.all));
                model.setCategoryId("-1");
                model.setType("tv_archive");
                Intent i = new Intent(getContext(), StreamWithCatActivity.class);
                i.putExtra("model", model);
                startActivity(i);
                return;
            }
            case 3:
                closeDashboardDrawer();
                refreshAllData();
                return;
            case 4: {
                closeDashboardDrawer();
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.startActivity(new Intent(activity, SettingActivity.class));
                }
                return;
            }
            // Here the drawer is closed only after the activity is known to exist, so a detached
            // click leaves the drawer untouched.
            case 5: {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    closeDashboardDrawer();
                    activity.startActivity(new Intent(activity, ThemeActivity.class));
                }
                return;
            }
            case 6: {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    closeDashboardDrawer();
                    startActivity(new Intent(activity, AboutActivity.class));
                }
                return;
            }
            // The drawer closes even without a context; logout then runs only when a context is
            // available.
            case 7: {
                closeDashboardDrawer();
                Context context = getContext();
                if (context != null) {
                    DialogUtils.logout(context);
                }
                return;
            }
            case 8: {
                Context context = getContext();
                if (context != null) {
                    closeDashboardDrawer();
                    context.startActivity(new Intent(context, AppLanguageActivity.class));
                }
                return;
            }
            case 9: {
                Context context = getContext();
                if (context != null) {
                    closeDashboardDrawer();
                    context.startActivity(new Intent(context, RecordingActivity.class));
                }
                return;
            }
            // Same "all" category of id "-1" as catch-up but with type "playlist", sent as the
            // "model" extra.
            case 10: {
                Context context = getContext();
                if (context != null) {
                    closeDashboardDrawer();
                    CategoryModel model = new CategoryModel();
                    model.setCategoryName(getString(R.string.all));
                    model.setCategoryId("-1");
                    model.setType("playlist");
                    Intent i = new Intent(getContext(), StreamWithCatActivity.class);
                    i.putExtra("model", model);
                    context.startActivity(i);
                }
                return;
            }
            case 11: {
                Context context = getContext();
                if (context != null) {
                    closeDashboardDrawer();
                    context.startActivity(new Intent(context, ParentalControlActivity.class));
                }
                return;
            }
            case 12: {
                Context context = getContext();
                if (context != null) {
                    closeDashboardDrawer();
                    context.startActivity(new Intent(context, AddedExternalPlayerActivity.class));
                }
                return;
            }
            case 13: {
                Context context = getContext();
                if (context != null) {
                    closeDashboardDrawer();
                    context.startActivity(new Intent(context, PlayerSelectionActivity.class));
                }
                return;
            }
            case 14: {
                Context context = getContext();
                if (context != null) {
                    closeDashboardDrawer();
                    context.startActivity(new Intent(context, EPGActivity.class));
                }
                return;
            }
            case 15: {
                Context context = getContext();
                if (context != null) {
                    closeDashboardDrawer();
                    context.startActivity(new Intent(context, SpeedTestActivity.class));
                }
                return;
            }
            // The "BackUp" action is set on the intent so BackUpActivity can tell which mode it
            // was opened in.
            case 17: {
                Context context = getContext();
                if (context != null) {
                    closeDashboardDrawer();
                    context.startActivity(new Intent(context, BackUpActivity.class).setAction("BackUp"));
                }
                return;
            }
            // Unknown ids, including any entry without a case here, are ignored.
            default:
                return;
        }
    }

    /**
     * Hides the manage-profile label and makes the arrow open AccountInfoActivity after closing
     * the drawer; it needs the view to exist, so it runs from onViewCreated.
     */
    public final void setupProfileActions() {
        TextView tvManageProfile = (TextView) findCachedView(R.id.tvManageProfile);
        if (tvManageProfile != null) {
            tvManageProfile.setVisibility(View.GONE);
        }
        ((ImageView) findCachedView(R.id.iv_next)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                closeDashboardDrawer();
                startActivity(new Intent(getContext(), AccountInfoActivity.class));
            }
        });
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cache is cleared so a later view hierarchy is not served views from the destroyed
        // one.
        clearViewCache();
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Returns the view with this id, looking it up once in the fragment's root and reusing the
     * cached result on later calls. Before the view exists or after it is gone it returns null
     * without caching.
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
            // A null result from findViewById is stored too, but because a null hit counts as
            // missing it is looked up again on the next call.
            viewCache.put(id, view);
        }
        return view;
    }

    // Holds the shared fragment instance
    public static final class Companion {
        /**
         * Private so the single static Companion field is the only instance.
         */
        private Companion() {}

        /**
         * Returns whatever was last stored, or null if nothing has been set.
         */
        @Nullable
        public final ProfileFragment getInstance() {
            return instance;
        }

        /**
         * Each call replaces the stored instance with a new fragment and returns that new one.
         */
        @Nullable
        public final ProfileFragment getOrCreateInstance() {
            setInstance(new ProfileFragment());
            return getInstance();
        }

        /**
         * Accepts null, which clears the shared instance.
         */
        public final void setInstance(@Nullable ProfileFragment fragment) {
            instance = fragment;
        }
    }
}
