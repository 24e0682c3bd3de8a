/*
 * RecyclerView adapter that shows each lock's name and paired status and passes taps on a row's
 * container to an OnLockClickListener. The lock list is shared with the caller by reference; after
 * changing it, the caller calls refresh to redraw every row.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.bratezo.ble.lock.IglooLock;

import com.jalrilix.android.R;

import java.util.ArrayList;

public class IgloolockAdapter extends RecyclerView.Adapter<IgloolockAdapter.LockViewHolder> {
    private OnLockClickListener listener;
    ArrayList<IglooLock> locks;
    Context context;

    public IgloolockAdapter(Context context, ArrayList<IglooLock> locks, OnLockClickListener listener) {
        this.context = context;
        this.locks = locks;
        this.listener = listener;
    }

    @NonNull
    @Override
    public LockViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bratezo_lock, parent, false);
        return new LockViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LockViewHolder holder, int position) {
        IglooLock lock = locks.get(position);
        holder.nameText.setText(lock.getName());
        // The paired status is shown as its text with the first letter capitalized, so false
        // becomes "False" and true becomes "True".
        holder.pairedText.setText(capitalize(String.valueOf(lock.getPairedStatus())));
        // Green marks a lock that is active and not yet paired; every other combination, including
        // any inactive lock, is red.
        if (lock.getPairedStatus() == false && (lock.getActive() == true)) {
            holder.pairedText.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            holder.pairedText.setTextColor(context.getResources().getColor(R.color.red));
        }
        // The lambda captures the lock object, so a tap reports the lock bound to this row.
        holder.container.setOnClickListener(view -> onLockClicked(lock, view));
    }

    @Override
    public int getItemCount() {
        return locks.size();
    }

    /**
     * Requires a non-empty string because charAt(0) is read before the rest is appended unchanged.
     */
    private String capitalize(String str) {
        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }

    public static class LockViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView pairedText;
        LinearLayout container;

        public LockViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll);
            nameText = itemView.findViewById(R.id.tvLockName);
            pairedText = itemView.findViewById(R.id.tvPaired);
        }
    }

    public interface OnLockClickListener {
        void onLockSelected(IglooLock lock);
    }

    /**
     * Forwards the lock to the listener, which must be non-null because no check is made.
     */
    private void onLockClicked(IglooLock lock, View v) {
        listener.onLockSelected(lock);
    }

    public void refresh() {
        notifyDataSetChanged();
    }
}
