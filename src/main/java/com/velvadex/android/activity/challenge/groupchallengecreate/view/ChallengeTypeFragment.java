/*
 * Shows one row per challenge type and returns the chosen type to the caller. The adapter is built
 * in onCreateSafe over ChallengeType.values() and attached to a vertical list with dividers in
 * onCreateViewSafe. Each row's holder registers a click listener. On a click it maps the row
 * position back to a type, logs an analytics event, places the type in a result intent with
 * RESULT_OK, and finishes.
 */
package com.velvadex.android.activity.challenge.groupchallengecreate.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvadex.android.R;
import com.velvadex.android.activity.challenge.groupchallengecreate.model.ChallengeType;
import com.velvadex.android.analytics.AnalyticsManager;
import com.velvadex.android.config.BaseFragment;
import com.velvadex.android.ui.widget.ItemDividerDecoration;
import com.velvadex.android.ui.widget.TextView;

import javax.inject.Inject;

public class ChallengeTypeFragment extends BaseFragment
{
    private RecyclerView recyclerView;
    private MyAdapter adapter;

    @Inject
    public ChallengeTypeFragment()
    {
        // empty constructor for injection
    }

    public static Bundle createArgs()
    {
        return new Bundle();
    }

    @Override
    public String getAnalyticsKey()
    {
        return "Choose Challenge Type";
    }

    @Override
    public void onCreateSafe(Bundle savedInstanceState)
    {
        // Created here, before any view exists, so onCreateViewSafe can attach it.
        adapter = new MyAdapter();
    }

    @Override
    public View onCreateViewSafe(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getHostActivity().setContentTitle(R.string.choose_challenge_type);

        View view = inflater.inflate(com.mapmyrideplus.android2.R.layout.fragment_challenge_type, container, false);
        recyclerView = (RecyclerView) view.findViewById(com.mapmyrideplus.android2.R.id.challengeTypeRecyclerView);

        // The item count is the fixed enum count, so item changes never alter the list's size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new ItemDividerDecoration(getResources().getDrawable(com.mapmyrideplus.android2.R.drawable.divider_grey)));
        recyclerView.setAdapter(adapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        return view;
    }

    private class MyAdapter extends RecyclerView.Adapter<MyViewHolder>
    {

        /**
         * Row order is enum declaration order: position n shows the nth constant.
         */
        private ChallengeType[] challengeTypes = ChallengeType.values();

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View v = LayoutInflater.from(getActivity()).inflate(com.mapmyrideplus.android2.R.layout.challenge_type_item, parent, false);
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position)
        {
            ChallengeType challengeType = challengeTypes[position];

            // getIcon is used as a drawable resource id.
            holder.image.setImageDrawable(getResources().getDrawable(challengeType.getIcon()));
            holder.text.setText(challengeType.getString(getActivity()));
        }

        @Override
        public int getItemCount()
        {
            return challengeTypes.length;
        }
    }

    private class MyViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView image;
        private TextView text;

        private MyViewHolder(View itemView)
        {
            super(itemView);

            image = (ImageView) itemView.findViewById(com.mapmyrideplus.android2.R.id.challengeTypeImage);
            text = (TextView) itemView.findViewById(com.mapmyrideplus.android2.R.id.challengeTypeText);

            // The listener is set once per holder, and holders are reused across rows, so the
            // position is read at click time rather than bind time.
            itemView.setOnClickListener(new MyItemClickListener());
        }

        private class MyItemClickListener implements View.OnClickListener
        {
            @Override
            public void onClick(View v)
            {
                // Clicks map the position through ChallengeType.getType, while binding indexes
                // values() directly; both must use the same order for the chosen type to match the
                // row shown.
                ChallengeType challengeType = ChallengeType.getType(getPosition());

                analytics.trackGenericEvent(AnalyticsManager.EventCategory.FRIEND_CHALLENGES,
                        "Select Challenge Type",
                        challengeType.getEventLabel(),
                        getClass().getName());

                Intent intent = new Intent();
                // An enum is Serializable, so the serializable overload stores it; the caller
                // reads it back under "ChallengeType".
                intent.putExtra("ChallengeType", challengeType);

                // The result is set before finish so it reaches the caller.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }
}
