/*
 * Draws a sliding on/off switch from three bitmaps and handles its own touches. onTouch records
 * the finger position in currentX and the pressed state, then redraws. onDraw chooses the off or
 * on background by comparing currentX with half the background width, and places the thumb under
 * the finger while pressed or at one end otherwise. Release decides checked from the finger
 * position and reports it to the listener, while setChecked changes the state from code. All three
 * bitmaps must be non-null before the first draw or touch.
 */
package com.wn518.wnshangcheng.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class WiperSwitch extends View implements View.OnTouchListener{

    private boolean checked = false; // 开关状态, 开(open)|关(close)
    private Bitmap backgroundOff; // 关闭状态的背景图片
    private Bitmap backgroundOn; // 开启状态的背景图片
    private Bitmap thumb; // 滑动滑块图片
    private float downX;//当下x坐标
    private float currentX;// 当前的x坐标
    /**
     * True only between a down inside the background and the following release.
     */
    private boolean pressed = false;

    private OnChangedListener onChangedListener; //状态发生改变的事件监听者
    // 初始化
    public WiperSwitch(Context context) {
        super(context);
        initListener();
    }

    public WiperSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListener();
    }
    /** 初始化 */
    public void initListener() {
        this.setOnTouchListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        //绘制背景与滑动块
        float slideLeft;//滑动滑块的左边位置
        // Half width uses integer division, e.g. a 101-pixel background gives 50, so currentX from
        // 50 up draws the on background.
        if (currentX < (backgroundOn.getWidth() / 2)) {
            canvas.drawBitmap(backgroundOff, matrix, paint);
        } else {
            canvas.drawBitmap(backgroundOn, matrix, paint);
        }
        if (pressed) { // 表示按下状态
            // While pressed the thumb is centred under the finger. With a 100-pixel background and
            // a 40-pixel thumb, a finger at 70 gives 50, and a finger at 90 gives 70, which the
            // clamp below cuts to 60.
            if(currentX >= backgroundOn.getWidth()){
                slideLeft = backgroundOn.getWidth() - (thumb.getWidth() / 2);
            }else{
                slideLeft = currentX - (thumb.getWidth() / 2);
            }
        } else { // 表示不是滑动状态，实际上就是在水平方向左侧或者在右侧
            // 判断当前的状态，进行绘制滑动块
            if (checked) { // 最右边
                slideLeft = backgroundOn.getWidth() - thumb.getWidth();
            } else { // 最左边
                slideLeft = 0;
            }
        }
        //判断滑动块的边界情况
        if ((slideLeft < 0)) {
            slideLeft = 0;
        } else if (slideLeft > backgroundOn.getWidth() - thumb.getWidth()) {
            slideLeft = backgroundOn.getWidth() - thumb.getWidth();
        }
        //开始绘制滑动块
        canvas.drawBitmap(thumb, slideLeft, 0, paint);
    } //end onDraw

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch starting outside the off background returns false without changing state
                // or redrawing.
                if ((event.getX() > backgroundOff.getWidth()) || (event.getY() > backgroundOff.getHeight())) {
                    return false;
                }
                pressed = true;
                downX = event.getX();
                currentX = downX;
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                // 当手指抬起时,根据当前的滑块位置与背景图片的中间值的比较来决定最终的开关状态
                pressed = false;
                // Decided from the release position, not currentX. With a 100-pixel background,
                // lifting at 50 or more turns the switch on and parks currentX at background width
                // minus thumb width.
                if (event.getX() >= (backgroundOn.getWidth() / 2)) {
                    checked = true;
                    currentX =  backgroundOn.getWidth() - thumb.getWidth();
                } else {
                    checked = false;
                    currentX = 0;
                }
                // Called on every release, even when checked did not change.
                if (onChangedListener != null) {
                    onChangedListener.onChanged(WiperSwitch.this, checked );
                }
                break;
            default:
                break;
        }
        invalidate();// 通知UI，绘图
        // Returning true consumes the down event, so the move and up events of the same gesture
        // keep arriving here.
        return true;
    }

    public interface OnChangedListener {
        public abstract void onChanged( WiperSwitch wiperSwitch, boolean checkState);
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.onChangedListener = listener;
    }

    /**
     * This does not call the listener. Full width puts currentX in the right half, so
     * the on background is drawn next time.
     */
    public void setChecked(boolean checked) {
        if(checked){
            currentX = backgroundOff.getWidth();
        }else {
            currentX = 0;
        }
        this.checked = checked;
        invalidate();
    }

}
