/*
 * Shows a list of questions whose answers open and close beneath them. Every row is inflated from
 * one layout. Each bind fills in the title, renders the answer from HTML and restores the row's
 * open state from a flag map keyed by position. A tap on the row's expand area flips that flag and
 * updates the visible views directly, without asking the adapter to rebind. The list and the
 * context are held as they were passed in.
 */
package com.cyvadex.bida.adapter;

import android.content.Context;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvadex.bida.R;
import com.cyvadex.bida.bean.ProblemBean;

import java.util.List;

public class ProblemAdapter extends RecyclerView.Adapter<ProblemAdapter.ProblemViewHolder> {
    /**
     * Held by reference; a null list yields zero rows, so no bind ever reads it.
     */
    private List<ProblemBean> problems;

    /**
     * The positions whose answer is shown; a tap on a row flips only its own.
     */
    private SparseBooleanArray expanded = new SparseBooleanArray();

    /**
     * Used to load the arrow drawables on every bind and on every tap.
     */
    private Context context;


    public ProblemAdapter(List<ProblemBean> problems, Context context) {
        this.problems = problems;

        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (problems != null) {
            return problems.size();
        }
        return 0;
    }

    @NonNull
    @Override
    public ProblemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_problem, parent, false);
        return new ProblemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ProblemViewHolder holder, int position) {
        holder.titleView.setText(problems.get(position).getName());
        // The answer is parsed as HTML, so tags in the content render as styled text instead of
        // showing literally.
        holder.contentView.setText(Html.fromHtml(problems.get(position).getContent()));
        // A recycled row shows this position's state, not the one of the row it showed before.
        holder.contentView.setVisibility(expanded.get(position) ? View.VISIBLE : View.GONE);
        // The arrow points up when the row is open and down when it is closed.
        // SparseBooleanArray.get returns false for a position never stored, so every row starts
        // collapsed.
        holder.arrowView.setImageDrawable(context.getDrawable(expanded.get(position) ? R.mipmap.icon_up : R.mipmap.icon_down));
        holder.expandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A collapsed row reveals its content on a tap; the next tap on it hides it.
                if (!expanded.get(position)) {
                    holder.contentView.setVisibility(View.VISIBLE);
                    holder.arrowView.setImageDrawable(context.getDrawable(R.mipmap.icon_up));
                    expanded.put(position, true);
                } else {
                    holder.contentView.setVisibility(View.GONE);
                    holder.arrowView.setImageDrawable(context.getDrawable(R.mipmap.icon_down));
                    expanded.put(position, false);

                }
            }
        });
    }

    /**
     * Looks up the row's views once, when the holder is created, so each bind reuses them instead
     * of searching the tree again.
     */
    public class ProblemViewHolder extends RecyclerView.ViewHolder {
        private View container;
        private TextView titleView;
        private TextView contentView;
        private ImageView arrowView;
        private RelativeLayout expandLayout;

        public ProblemViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            titleView = itemView.findViewById(R.id.question_text);
            arrowView = itemView.findViewById(R.id.arrow_image);
            contentView = itemView.findViewById(R.id.content_text);
            expandLayout = itemView.findViewById(R.id.expand_layout);
        }
    }
}
