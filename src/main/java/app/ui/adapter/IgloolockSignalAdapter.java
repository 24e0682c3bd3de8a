/*
 * RecyclerView adapter that lists locks by name, greying out inactive ones, and passes taps to an
 * OnSignalLockClickListener. refresh redraws every row and then records, in selectedIndex, the
 * index of the strongest signal among the current locks as computed by getIndexOfMaxRssi.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.Log;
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

public class IgloolockSignalAdapter extends RecyclerView.Adapter<IgloolockSignalAdapter.SignalLockViewHolder> {
    private OnSignalLockClickListener listener;
    ArrayList<IglooLock> locks;
    Context context;
    /**
     * Holds -1 until refresh has run, and is -1 after any refresh where the list is empty or every
     * reading is at or below -1000.
     */
    private int selectedIndex = -1;

    public IgloolockSignalAdapter(Context context, ArrayList<IglooLock> locks, OnSignalLockClickListener listener) {
        this.context = context;
        this.locks = locks;
        this.listener = listener;
    }

    @NonNull
    @Override
    public SignalLockViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bratezo_lock_new, parent, false);
        return new SignalLockViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SignalLockViewHolder holder, int position) {
        IglooLock lock = locks.get(position);
        holder.nameText.setText(lock.getName());
        // Active locks get black text and a black compound-drawable tint; inactive ones get light
        // grey for both, so the icon matches the label.
        if (lock.getActive() == true) {
            androidx.core.widget.TextViewCompat.setCompoundDrawableTintList(holder.nameText, ColorStateList.valueOf(context.getResources().getColor(R.color.colorBlack)));
            holder.nameText.setTextColor(context.getResources().getColor(R.color.colorHoloBlack));
        } else {
            androidx.core.widget.TextViewCompat.setCompoundDrawableTintList(holder.nameText, ColorStateList.valueOf(context.getResources().getColor(R.color.colorGrayLight)));
            holder.nameText.setTextColor(context.getResources().getColor(R.color.colorGrayLight));
        }
        // The lambda captures the lock object rather than the position, so a tap reports the lock
        // that was bound even if the list later shifts.
        holder.container.setOnClickListener(view -> onLockClicked(lock, view));
    }


    @Override
    public int getItemCount() {
        return locks.size();
    }

    /**
     * Returns the index of the highest RSSI. The scan starts at
     * -1000, so only readings above it count. An empty list, or readings all at or below -1000,
     * gives -1. Ties keep the earlier index because the comparison is strict; for example,
     * readings -70, -60 and -60 give 1.
     */
    public int getIndexOfMaxRssi(ArrayList<IglooLock> alIgacAvailableBoxes) {
        float maxRssi = -1000;
        int index = -1;
        Log.e("TAG", "getIndexOfMin: alLocks = " + alIgacAvailableBoxes.size());
        for (int i = 0; i < alIgacAvailableBoxes.size(); i++) {
            IglooLock igacAvailableBox = alIgacAvailableBoxes.get(i);
            Log.e("TAG", "getIndexOfMin: rssi = " + igacAvailableBox.getRssi());
            if (igacAvailableBox.getRssi() > maxRssi) {
                maxRssi = igacAvailableBox.getRssi();
                Log.e("TAG", "getIndexOfMin: min = " + maxRssi + " --index =  " + i);
                index = i;
            }
        }
        return index;
    }

    public static class SignalLockViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        LinearLayout container;

        public SignalLockViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll);
            nameText = itemView.findViewById(R.id.textView);
        }
    }

    public interface OnSignalLockClickListener {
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
        // selectedIndex reflects the list as it stands when refresh is called: with readings -80
        // and -65 it becomes 1, and with an empty list it becomes -1.
        selectedIndex = getIndexOfMaxRssi(locks);
    }
}
