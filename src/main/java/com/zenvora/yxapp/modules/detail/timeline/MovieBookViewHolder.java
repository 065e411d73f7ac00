/*
 * Binds one timeline entry that holds a book or a movie into a list row with a cover image, a
 * title and up to three labelled lines for author or director, release date and country. bind
 * fills the views from the book first and then from the movie, so when both are present the
 * movie's cover and name are the ones left showing. Each labelled line comes from one shared
 * SpannableBuilder. It holds a plain label string followed by the value, styled with the
 * transparent_70_white colour and a normal typeface.
 */
package com.zenvora.yxapp.modules.detail.timeline;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.TimelineBookBean;
import com.zenvora.yxapp.bean.TimelineMovieBean;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.widget.span.SpannableBuilder;

public class MovieBookViewHolder extends RecyclerView.ViewHolder {
    private ImageView coverImage;
    private ImageView bgImage;
    private TextView nameText;
    private TextView directorText;
    private TextView areaText;
    private TextView dateText;
    /**
     * Taken from the item view and used for string, colour and image lookups in bind.
     */
    private Context context;

    public MovieBookViewHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();

        coverImage = itemView.findViewById(R.id.movie_cover_iv);
        bgImage = itemView.findViewById(R.id.book_bg_iv);
        nameText = itemView.findViewById(R.id.movie_name_tv);
        directorText = itemView.findViewById(R.id.movie_director_tv);
        areaText = itemView.findViewById(R.id.movie_area_tv);
        dateText = itemView.findViewById(R.id.movie_date_tv);
    }

    /**
     * Returns before touching any view when the entry is null or not flagged as book-and-movie, so
     * the views keep whatever they showed before.
     */
    public void bind(TimelineBean timeline) {
        if (timeline == null || !timeline.isBookAndMovie())
            return;

        // the book background is only shown for timeline type 6
        bgImage.setVisibility(timeline.getType() == 6 ? View.VISIBLE : View.GONE);

        TimelineBookBean timelineBook = timeline.getTimelineBook();
        // Appended directly to each cover URL by string concatenation; for example a pic of
        // "a.jpg" with a suffix "_s" loads "a.jpg_s".
        String picSuffix = timeline.getPicSuffix();
        SpannableBuilder spannableBuilder = new SpannableBuilder();

        if (timelineBook != null) {
            GlideUtils.loadWithPlaceholderId(context, timelineBook.getPic() + picSuffix, coverImage, R.drawable.icon_dynamic_not_support);
            nameText.setText(timelineBook.getName());
            // A null or empty author hides the line. Otherwise the label and the author go into
            // the builder, which is still empty here because it was just created.
            if (TextUtils.isEmpty(timelineBook.getAuthor())) {
                directorText.setVisibility(View.GONE);
            } else {
                directorText.setVisibility(View.VISIBLE);

                spannableBuilder.append(context.getString(R.string.activity_upload_movie_author));
                spannableBuilder.appendStyled(timelineBook.getAuthor(), new ForegroundColorSpan(context.getResources().getColor(R.color.transparent_70_white)), new StyleSpan(Typeface.NORMAL));
                directorText.setText(spannableBuilder);
            }

            // A book has no date or country, so both lines are hidden; the movie branch below sets
            // them again when a movie is present.
            areaText.setVisibility(View.GONE);
            dateText.setVisibility(View.GONE);
        }

        TimelineMovieBean timelineMovie = timeline.getTimelineMovie();
        if (timelineMovie != null) {
            GlideUtils.loadWithPlaceholderId(context, timelineMovie.getPic() + picSuffix, coverImage, R.drawable.icon_dynamic_not_support);
            nameText.setText(timelineMovie.getName());
            // Builds the same labelled line as the book author, this time from the director.
            if (TextUtils.isEmpty(timelineMovie.getDirector())) {
                directorText.setVisibility(View.GONE);
            } else {
                directorText.setVisibility(View.VISIBLE);

                spannableBuilder.append(context.getString(R.string.activity_upload_movie_author));
                spannableBuilder.appendStyled(timelineMovie.getDirector(), new ForegroundColorSpan(context.getResources().getColor(R.color.transparent_70_white)), new StyleSpan(Typeface.NORMAL));
                directorText.setText(spannableBuilder);
            }
            if (TextUtils.isEmpty(timelineMovie.getPubdates())) {
                dateText.setVisibility(View.GONE);
            } else {
                // Cleared so the date line does not repeat the director text appended above; the
                // country line clears for the same reason.
                spannableBuilder.clear();
                spannableBuilder.append(context.getString(R.string.activity_upload_movie_time));
                spannableBuilder.appendStyled(timelineMovie.getPubdates(), new ForegroundColorSpan(context.getResources().getColor(R.color.transparent_70_white)), new StyleSpan(Typeface.NORMAL));
                dateText.setText(spannableBuilder);
                dateText.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(timelineMovie.getCountries())) {
                areaText.setVisibility(View.GONE);
            } else {
                spannableBuilder.clear();
                spannableBuilder.append(context.getString(R.string.activity_upload_movie_country));
                spannableBuilder.appendStyled(timelineMovie.getCountries(), new ForegroundColorSpan(context.getResources().getColor(R.color.transparent_70_white)), new StyleSpan(Typeface.NORMAL));
                areaText.setText(spannableBuilder);
                areaText.setVisibility(View.VISIBLE);
            }
        }
    }
}
