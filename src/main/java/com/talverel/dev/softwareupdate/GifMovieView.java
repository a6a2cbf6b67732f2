/*
 * A View that decodes a raw GIF resource into a Movie, sizes itself to the movie's width and
 * height, and redraws continuously, picking each frame from the time elapsed since the first draw.
 */
package com.talverel.dev.softwareupdate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays a GIF resource in a loop with android.graphics.Movie.
 */
public class GifMovieView extends View {

    private Movie movie;
    /**
     * Uptime of the first frame drawn; 0 means playback hasn't started, and the next onDraw sets
     * it.
     */
    private long movie_start;

    public GifMovieView(Context context) {
        super(context);
        // Movie draws only on a software layer
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public GifMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovieResource(int resource_id) {
        movie = Movie.decodeStream(getResources().openRawResource(resource_id));
        // Resetting the start restarts playback from the first frame, and requestLayout lets the
        // view take the new movie's size.
        movie_start = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Measure specs are ignored once a movie is set, so the view is exactly the movie's pixel
        // size.
        setMeasuredDimension(movie.width(), movie.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movie_start == 0) {
            movie_start = now;
        }
        // A zero duration is treated as 1000 ms to avoid a modulo by zero. For example, 2500 ms
        // elapsed with a 1000 ms movie shows the frame at 500.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        movie.setTime((int) ((now - movie_start) % duration));
        movie.draw(canvas, 0, 0);
        // Invalidating from onDraw schedules the next frame, so the animation runs for as long as
        // the view is drawn.
        invalidate();
    }
}
