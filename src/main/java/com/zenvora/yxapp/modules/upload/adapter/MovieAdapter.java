/*
 * Shows VideoBookBean search results as rows with a cover, a name, an author or director line, a
 * publication date and a type tag, and passes a tapped item to a listener. setMovies keeps the
 * caller's list itself, and appendMovies adds to that same list. Each holder takes its item by
 * position when it is bound, and loads the cover through GlideUtils using the context stored here.
 */
package com.zenvora.yxapp.modules.upload.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.VideoBookBean;
import com.zenvora.yxapp.image.GlideUtils;

import java.util.List;

public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.MovieHolder> {

    private LayoutInflater inflater;
    /**
     * This is the list passed to setMovies, not a copy. It is null until then, which gives a count
     * of 0.
     */
    private List<VideoBookBean> movies;
    /**
     * Used for string resources and for cover loading in bindView.
     */
    private Context context;
    private OnMovieClickListener listener;

    public MovieAdapter(Context ctx) {
        context = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getItemCount() {
        return movies == null ? 0 : movies.size();
    }

    /**
     * Items are added only after setMovies has given a list. Before that, or when the argument is
     * null, nothing is added, but the rows are still redrawn. addAll changes the caller's own
     * list, so that list must accept additions.
     */
    public void appendMovies(List<VideoBookBean> movies) {
        if (this.movies != null && movies != null) {
            this.movies.addAll(movies);
        }
        this.notifyDataSetChanged();
    }

    /**
     * The list reference is replaced, not copied. Null empties the view.
     */
    public void setMovies(List<VideoBookBean> movies) {
        this.movies = movies;
        this.notifyDataSetChanged();
    }

    @Override
    public MovieHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MovieHolder(inflater.inflate(R.layout.item_result_search, parent, false));
    }

    @Override
    public void onBindViewHolder(MovieHolder holder, int position) {
        holder.bindView(position);
    }

    public void setOnMovieClickListener(OnMovieClickListener listener) {
        this.listener = listener;
    }

    public interface OnMovieClickListener {
        void onMovieClick(VideoBookBean movie);
    }

    public class MovieHolder extends RecyclerView.ViewHolder {
        ImageView ivCover;
        CardView cvCover;
        TextView tvName;
        TextView tvUser;
        TextView tvTime;
        TextView tvTag;

        public MovieHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Holders are recycled, and the user and time rows are only set when a value exists. They
         * are cleared first, so an item with no values does not show the previous item's text.
         */
        public void bindView(int position) {
            final VideoBookBean movie = movies.get(position);
            tvName.setText(movie.getName());
            tvUser.setText("");
            tvTime.setText("");
            tvTag.setText("");
            // Both checks write to tvUser, so the director line wins when both values exist. For
            // example, author "A" and director "D" show the director prefix followed by "D".
            if (!TextUtils.isEmpty(movie.getAuthor())) {
                tvUser.setText(context.getString(R.string.activity_upload_movie_author) + movie.getAuthor());
            }
            if (!TextUtils.isEmpty(movie.getDirector())) {
                tvUser.setText(context.getString(R.string.activity_upload_movie_director) + movie.getDirector());
            }
            if (!TextUtils.isEmpty(movie.getPubdates())) {
                tvTime.setText(context.getString(R.string.activity_upload_movie_time) + movie.getPubdates());
            }
            // Only types 3 to 6 set a tag; any other type leaves the tag text empty.
            if (movie.getType() == 3) {
                tvTag.setText(context.getString(R.string.activity_upload_search_movie_title));
            } else if (movie.getType() == 4) {
                tvTag.setText(context.getString(R.string.activity_upload_search_tv_title));
            } else if (movie.getType() == 5) {
                tvTag.setText(context.getString(R.string.activity_upload_search_variety_title));
            } else if (movie.getType() == 6) {
                tvTag.setText(context.getString(R.string.activity_dynamic_bottom_select_book));
            }
            // The cover is requested again from getPic on every bind, so a recycled holder gets
            // this item's image.
            GlideUtils.loadImage(context, movie.getPic(), ivCover);
            // A new handler is set on each bind and captures this item, so a recycled holder
            // reports the item it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onMovieClick(movie);
                    }
                }
            });
        }
    }
}
