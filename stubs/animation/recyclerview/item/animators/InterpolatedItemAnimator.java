/*
 * Stand-in for InterpolatedItemAnimator (animation.recyclerview.item.animators), a library that is not served:
 * RecyclerView's default item animator whose add animations run on the given interpolator.
 */
package animation.recyclerview.item.animators;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.animation.Interpolator;

public class InterpolatedItemAnimator extends DefaultItemAnimator {

    private final Interpolator interpolator;

    public InterpolatedItemAnimator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        boolean pending = super.animateAdd(holder);
        holder.itemView.animate().setInterpolator(interpolator);
        return pending;
    }
}
