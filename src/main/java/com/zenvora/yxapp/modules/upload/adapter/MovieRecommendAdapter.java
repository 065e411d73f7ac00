/*
 * Lists recommended VideoBookBean items with a cover, a name, an author or director line and a
 * type tag, and passes a tapped item to a listener. setMovies keeps the caller's list and redraws
 * every row. Each holder takes its item by position when it is bound. Every branch here sets each
 * text view, so a recycled row never keeps old text, and there is no date line.
 */
package com.zenvora.yxapp.modules.upload.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.VideoBookBean;
import com.zenvora.yxapp.image.GlideUtils;

import java.util.List;

public class MovieRecommendAdapter extends RecyclerView.Adapter<MovieRecommendAdapter.MovieRecommendHolder> {

    private LayoutInflater inflater;
    /**
     * This is the caller's list, not a copy. It is null until setMovies, which gives a count of 0.
     */
    private List<VideoBookBean> movies;
    private Context context;
    private OnRecommendMovieClickListener listener;

    public MovieRecommendAdapter(Context ctx) {
        context = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getItemCount() {
        return movies == null ? 0 : movies.size();
    }

    /**
     * Later changes the caller makes to this list appear only after the adapter is notified again.
     * Passing null empties the view.
     */
    public void setMovies(List<VideoBookBean> movies) {
        this.movies = movies;
        this.notifyDataSetChanged();
    }

    @Override
    public MovieRecommendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MovieRecommendHolder(inflater.inflate(R.layout.item_movie, parent, false));
    }

    @Override
    public void onBindViewHolder(MovieRecommendHolder holder, int position) {
        // The position comes from RecyclerView and stays within getItemCount, so movies is
        // non-null when bindView runs.
        holder.bindView(position);

    }

    public void setOnRecommendMovieClickListener(OnRecommendMovieClickListener listener) {
        this.listener = listener;
    }


    /**
     * Used only for a tap on a row, and given the item bound to that row.
     */
    public interface OnRecommendMovieClickListener {
        void onRecommendMovieClick(VideoBookBean movie);
    }


    public class MovieRecommendHolder extends RecyclerView.ViewHolder {

        ImageView ivCover;
        TextView tvName;
        TextView tvUser;
        TextView tvTag;

        public MovieRecommendHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(int position) {
            // Items are read by position from the shared list, so a change to that list without a
            // notify can move which item a row shows.
            final VideoBookBean movie = movies.get(position);
            tvName.setText(movie.getName());
            // The author takes priority; the director is shown only when there is no author. If
            // neither exists, the text is cleared.
            if (!TextUtils.isEmpty(movie.getAuthor())) {
                tvUser.setText(context.getString(R.string.activity_upload_movie_author) + movie.getAuthor());
            } else if (!TextUtils.isEmpty(movie.getDirector())) {
                tvUser.setText(context.getString(R.string.activity_upload_movie_director) + movie.getDirector());
            } else {
                tvUser.setText("");
            }
            // Types other than 3 to 6 clear the tag.
            if (movie.getType() == 3) {
                tvTag.setText(context.getString(R.string.activity_upload_search_movie_title));
            } else if (movie.getType() == 4) {
                tvTag.setText(context.getString(R.string.activity_upload_search_tv_title));
            } else if (movie.getType() == 5) {
                tvTag.setText(context.getString(R.string.activity_upload_search_variety_title));
            } else if (movie.getType() == 6) {
                tvTag.setText(context.getString(R.string.activity_dynamic_bottom_select_book));
            } else {
                tvTag.setText("");
            }
            // The cover is loaded again on every bind from the item's picture value.
            GlideUtils.loadImage(context, movie.getPic(), ivCover);
            // The handler captures this bind's item, so a recycled holder reports the item it
            // currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If no listener is set, taps are ignored.
                    if (null != listener) {
                        listener.onRecommendMovieClick(movie);
                    }
                }
            });

        }
    }


}
