/*
 * Shows a list of profile menu entries in a RecyclerView. onCreateViewHolder inflates one
 * item_profile_menu row per holder, and the holder caches that row's icon and title views.
 * onBindViewHolder fills those views from the entry at the position and makes a tap report that
 * entry's id to the listener. The adapter keeps the caller's list itself, so the item count and
 * contents follow whatever that list holds.
 */
package app.account.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.media.flix.R;
import com.zenvizo.xtreamproiptv.models.ProfileMenuModel;

import java.util.List;

import app.account.helpers.interfaces.MenuItemClickListener;

/** The profile menu: each entry shows its icon and title; a tap hands its id to the listener. */
public class ProfileMenuAdapter extends RecyclerView.Adapter<ProfileMenuAdapter.ViewHolder> {
    private final Context context;
    private final List<ProfileMenuModel> list;
    private final MenuItemClickListener listener;

    public ProfileMenuAdapter(Context context, List<ProfileMenuModel> list, MenuItemClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row its RecyclerView layout params
        // but leaves attaching the row to the RecyclerView.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_profile_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProfileMenuModel item = list.get(position);
        holder.ivIcon.setImageDrawable(item.getIcon());
        holder.tvTitle.setText(item.getTitle());
        // Each bind sets a new listener that captures this entry, so a recycled row reports the id
        // of the entry it now shows.
        holder.itemView.setOnClickListener(view -> listener.onClick(item.getId()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvTitle;

        ViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder, so later binds do not search the row again.
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvTitle = itemView.findViewById(R.id.tvTitle);
        }
    }
}
