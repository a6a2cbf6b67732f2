/*
 * Stand-in for BatteryMeterView of the eo.view:batterymeter library, which no registry serves: a
 * plain battery outline filled up to the charge level.
 */
package eo.view.batterymeter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BatteryMeterView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int chargeLevel;

    public BatteryMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChargeLevel(int chargeLevel) {
        this.chargeLevel = chargeLevel;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth(), height = getHeight(), cap = height / 10;
        paint.setColor(Color.DKGRAY);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(width / 3, 0, width * 2 / 3, cap, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        canvas.drawRect(2, cap, width - 2, height - 2, paint);
        // green fill, red at 20 % and below
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(chargeLevel > 20 ? Color.rgb(0x2E, 0x7D, 0x32) : Color.rgb(0xC6, 0x28, 0x28));
        canvas.drawRect(6, height - 6 - (height - cap - 12) * chargeLevel / 100f, width - 6, height - 6, paint);
    }
}
