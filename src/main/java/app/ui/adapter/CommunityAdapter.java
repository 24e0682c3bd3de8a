/*
 * RecyclerView adapter that lists communities by name and forwards taps on the name text to an
 * ItemClickListener. onBindViewHolder hands each item and its position to the holder's bind, which
 * sets the text and installs a fresh click listener.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrilix.android.R;
import com.jalrilix.android.api.model.NamedPropertyList;

import java.util.ArrayList;

public class CommunityAdapter extends RecyclerView.Adapter<CommunityAdapter.CommunityViewHolder> {

    private Context context;
    /**
     * The caller's list is stored by reference, so its later changes appear only after the caller
     * notifies the adapter.
     */
    private ArrayList<NamedPropertyList> communities;
    private ItemClickListener<NamedPropertyList> listener;

    public CommunityAdapter(Context context, ArrayList<NamedPropertyList> communities, ItemClickListener<NamedPropertyList> listener) {
        this.context = context;
        this.communities = communities;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CommunityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_community, parent, false);
        return new CommunityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommunityViewHolder holder, int position) {
        holder.bind(position, communities.get(position));
    }

    @Override
    public int getItemCount() {
        return communities.size();
    }

    public class CommunityViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        public CommunityViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txtCommunity);
        }

        /**
         * Runs on every bind, so a recycled holder replaces its previous click listener with one
         * for the new community and position.
         */
        public void bind(int position, NamedPropertyList community) {
            nameText.setText(community.getName());
            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // A null listener makes taps do nothing; the third argument is always 0
                        // here.
                        listener.onItemClick(community, position, 0);
                    }
                }
            });
        }
    }
}
