/*
 * Shows the communities from the presenter and, when one is picked, opens the property picker.
 * onCreate colours the toolbar, adds a back arrow, builds the list and requests the communities.
 * The answer arrives as a GroupNode on the application's event bus, which this screen listens to
 * only between onStart and onStop.
 */
package com.jalrilix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrilix.android.JalriLixApplication;
import com.jalrilix.android.R;
import com.jalrilix.android.api.model.NamedPropertyList;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

import app.event.GroupNode;
import app.presenter.JalriLixPresenter;
import app.ui.adapter.CommunityAdapter;
import app.ui.adapter.ItemClickListener;

/**
 * Lists the communities; picking one opens SelectPropertyActivity with that community's
 * properties and this screen's extras.
 */
public class SelectCommunityActivity extends BaseActivity implements ItemClickListener<NamedPropertyList> {

    private final ArrayList<NamedPropertyList> communities = new ArrayList<>();
    private CommunityAdapter adapter;
    private JalriLixApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_community);
        setupToolbar();
        // The up arrow uses the backbutton drawable; pressing it arrives as android.R.id.home in
        // onOptionsItemSelected, which closes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backbutton);
        app = (JalriLixApplication) getApplication();

        adapter = new CommunityAdapter(this, communities, this);
        RecyclerView recyclerView = findViewById(R.id.rvCommunities);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        JalriLixPresenter.getInstance().getCommunities();
    }

    @Override
    protected void onStart() {
        super.onStart();
        app.getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        app.getEventBus().unregister(this);
    }

    @Subscribe
    public void onCommunitiesEvent(GroupNode node) {
        // An enabled node replaces the whole list with its items. A disabled one keeps the list as
        // it was and shows its name as a short message.
        if (node.isEnabled()) {
            communities.clear();
            communities.addAll(node.getItems());
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(this, node.getName(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(NamedPropertyList community, int pos, int position) {
        Intent intent = new Intent(this, SelectPropertyActivity.class);
        // Every extra this screen was started with is copied forward first, so the next screen
        // gets those plus the picked community's properties under key_list_properties.
        intent.putExtras(getIntent());
        // The properties are copied into a new ArrayList because putIntegerArrayListExtra takes an
        // ArrayList<Integer>.
        intent.putIntegerArrayListExtra("key_list_properties", new ArrayList<>(community.getProperties()));
        startActivity(intent);
        overridePendingTransition(R.anim.screen_enter, R.anim.screen_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
