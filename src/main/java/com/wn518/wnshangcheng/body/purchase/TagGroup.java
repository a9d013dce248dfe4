/*
 * Lays out one tag per purchasable SKU of a good in wrapping rows and reports taps as SkuItem
 * objects. setSkuData clears the group, keeps the ids of SKUs whose stock_num is zero or more, and
 * passes each sku_type 1 item to addSkuTag. addSkuTag adds a TagView only for kept ids, checks the
 * default SKU unless it is reserved, and in mode 1 gives reserved SKUs a toast-only handler. Other
 * taps reach the shared TagClickListener, which moves the checked mark when the group is checkable
 * and calls OnTagClickListener. onMeasure and onLayout share one wrapping rule.
 */
package com.wn518.wnshangcheng.body.purchase;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.method.ArrowKeyMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;
import android.widget.Toast;

import com.wn518.wnshangcheng.R;
import com.jalsarel.bean.client.good.GoodBean;
import com.jalsarel.bean.client.good.SkuType;
import com.jalsarel.bean.goods.ReserveItem;
import com.jalsarel.bean.goods.SkuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签组，显示所有标签
 */
public class TagGroup extends ViewGroup {
    /**
     * Fallback colors that the constructor uses only when the layout and style give none; several
     * tag states share the same green.
     */
    private final int defaultNormalBorderColor = Color.rgb(73, 193, 32);
    private final int defaultNormalTextColor = Color.rgb(73, 193, 32);
    /**
     * Set by setSkuData. addSkuTag applies the ordinary rules for 0 and the reserve rules for 1,
     * and adds no tag for any other value.
     */
    private int skuMode;
    /**
     * Set only when the height spec is EXACTLY, so getMeasureHeight returns 0 until such a pass
     * and then keeps the last exact height.
     */
    private int measuredHeight;
    private final int defaultNoneColor = 0xFFFFFFFF;
    private final int defaultInputBorderColor = Color.rgb(170, 170, 170);
    private final int defaultHintColor = Color.argb(128, 0, 0, 0);
    private final int defaultInputTextColor = Color.argb(222, 0, 0, 0);
    private final int defaultCheckedBorderColor = Color.rgb(73, 193, 32);
    private final int defaultNormalFillColor = 0xFFFFFFFF;
    private final int defaultDeleteIconColor = 0xFFFFFFFF;
    private final int defaultCheckedFillColor = Color.rgb(73, 193, 32);
    private final int defaultDisabledFillColor = Color.rgb(237, 237, 237);

    /** 标签是否可点击 */
    private boolean checkable;
    /** 输入框的提示文字 */
    private CharSequence hint;
    /** 普通状态的边框颜色 */
    private int normalBorderColor;
    /** 普通状态的字体颜色 */
    private int normalTextColor;
    /** 普通状态的填充色 */
    private int normalFillColor;
    /** 输入状态的边框颜色 */
    private int inputBorderColor;
    /** 输入状态的提示文字颜色 */
    private int inputHintColor;
    /** 输入状态的字体颜色 */
    private int inputTextColor;
    /** 选中状态的边框颜色 */
    private int checkedBorderColor;
    /** 选中状态的字体颜色 */
    private int checkedTextColor;
    /** 删除按钮的颜色 */
    private int deleteIconColor;
    /** 选中的填充色 */
    private int checkedFillColor;
    /** 禁用的填充色 */
    private int disabledFillColor;

    
    /**
     * One shared instance serves every tag whose clicks are not blocked as reserved; it keeps no
     * per-tag state.
     */
    private TagClickListener clickListener = new TagClickListener();

    /**
     * These call getResources, which works because field initializers run after the ViewGroup
     * super constructor and before the constructor body reads attributes; dpToPx(8f) at density
     * 2.0 gives 16 px.
     */
    private final float defaultStrokeWidth = dpToPx(0.5f);
    private final float defaultTextSize = spToPx(13);
    private final float defaultHorizontalSpacing = dpToPx(8f);
    private final float defaultVerticalSpacing = dpToPx(4f);
    private final float defaultPaddingHorizontal = dpToPx(12f);
    private final float defaultPaddingVertical = dpToPx(3f);

    /** 描边宽度 */
    private float strokeWidth;
    /** 字体大小 */
    private float textSize;
    /** 水平间隔 */
    private int horizontalSpacing;
    /** 垂直间隔 */
    private int verticalSpacing;
    /** 内边距 */
    private int paddingHorizontal;
    /**
     * Top and bottom inner padding of every tag, passed with paddingHorizontal to each TagView's
     * setPadding.
     */
    private int paddingVertical;

    /**
     * Only removeTag notifies this listener, and it may be null.
     */
    private OnTagChangeListener tagChangeListener;
    
    /**
     * Receives the SkuItems matched by TagClickListener; when it is null, clicks still move the
     * checked mark but report nothing.
     */
    private OnTagClickListener tagClickListener;

    /**
     * 得到所有标签
     */
    public String[] getTags() { 
        // Every child is cast to TagView, so a child of another type added from outside would
        // throw ClassCastException here and in the index helpers below.
        int tagCount = getChildCount();//获得所有单一标签个数
        List<String> tags = new ArrayList<String>();
        for (int i = 0; i < tagCount; i++) {
        	TagView tagView = getTagAt(i);
        	if (tagView.type == TagView.TYPE_NORMAL) {
        		tags.add(tagView.getText().toString());
        	}
        }
        // With no children, or with no normal tags, the result is an empty array, never null.
        return tags.toArray(new String[tags.size()]);
    }

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        // The theme attribute serves as the default style, so a theme can supply tag styling
        // before the R.style.TagGroup fallback applies.
        this(context, attrs, R.attr.tagGroupStyle);
    }

    public TagGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each default applies only when neither the layout nor the style sets that attribute.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagGroup, defStyle, R.style.TagGroup);
        try {
            // The isAppendMode attribute feeds checkable, which decides whether clicks move the
            // checked mark and which colors refreshColors picks.
            checkable = typedArray.getBoolean(R.styleable.TagGroup_atg_isAppendMode, false);
            // Stays null when the attribute is missing; only input-type tags show it.
            hint = typedArray.getText(R.styleable.TagGroup_atg_inputHint);
            normalBorderColor = typedArray.getColor(R.styleable.TagGroup_atg_borderColor, defaultNormalBorderColor);
            normalTextColor = typedArray.getColor(R.styleable.TagGroup_atg_textColor, defaultNormalTextColor);
            normalFillColor = typedArray.getColor(R.styleable.TagGroup_atg_backgroundColor, defaultNoneColor);
            inputBorderColor = typedArray.getColor(R.styleable.TagGroup_atg_dashBorderColor, defaultInputBorderColor);
            inputHintColor = typedArray.getColor(R.styleable.TagGroup_atg_inputHintColor, defaultHintColor);
            inputTextColor = typedArray.getColor(R.styleable.TagGroup_atg_inputTextColor, defaultInputTextColor);
            checkedBorderColor = typedArray.getColor(R.styleable.TagGroup_atg_checkedBorderColor, defaultCheckedBorderColor);
            checkedTextColor = typedArray.getColor(R.styleable.TagGroup_atg_checkedTextColor, defaultNoneColor);
            checkedTextColor = typedArray.getColor(R.styleable.TagGroup_atg_checkedTextColor, defaultNoneColor);
            deleteIconColor = typedArray.getColor(R.styleable.TagGroup_atg_checkedMarkerColor, defaultDeleteIconColor);
            checkedFillColor = typedArray.getColor(R.styleable.TagGroup_atg_checkedBackgroundColor, defaultCheckedFillColor);
            disabledFillColor = typedArray.getColor(R.styleable.TagGroup_atg_pressedBackgroundColor, defaultDisabledFillColor);
            // The stroke width stays a float for the paint, while the spacing and padding values
            // below are truncated to whole pixels.
            strokeWidth = typedArray.getDimension(R.styleable.TagGroup_atg_borderStrokeWidth, defaultStrokeWidth);
            textSize = typedArray.getDimension(R.styleable.TagGroup_atg_textSize, defaultTextSize);
            horizontalSpacing = (int) typedArray.getDimension(R.styleable.TagGroup_atg_horizontalSpacing, defaultHorizontalSpacing);
            verticalSpacing = (int) typedArray.getDimension(R.styleable.TagGroup_atg_verticalSpacing, defaultVerticalSpacing);
            paddingHorizontal = (int) typedArray.getDimension(R.styleable.TagGroup_atg_horizontalPadding, defaultPaddingHorizontal);
            paddingVertical = (int) typedArray.getDimension(R.styleable.TagGroup_atg_verticalPadding, defaultPaddingVertical);
        } finally {
            // Recycling in finally returns the TypedArray even if one of the reads throws.
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Children are measured first so their sizes are ready for the row pass. rowWidth holds
        // the width used in the current row, including one trailing horizontalSpacing per placed
        // child.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = 0;
        int height = 0;
        int row = 1;
        int rowWidth = 0;
        int rowMaxHeight = 0;
        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            final View child = getChildAt(index);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // GONE children take no space and never start a row.
            if(child.getVisibility()!=View.GONE){
                rowWidth += childWidth;
                // A child that would push the row past the width left after padding starts a new
                // row, and the finished row's tallest height plus verticalSpacing is added. With
                // 300 available, spacing 8 and 100-wide children, the row reaches 100, then 208,
                // then 316 on the third child, so the third wraps. A first child wider than the
                // row still wraps, which adds an empty row of only verticalSpacing.
                if (rowWidth > sizeWidth - getPaddingLeft() - getPaddingRight()) {
                    rowWidth = childWidth;
                    height += rowMaxHeight + verticalSpacing;
                    rowMaxHeight = childHeight;
                    row++;
                } else {
                    rowMaxHeight = Math.max(rowMaxHeight, childHeight);
                }
                rowWidth += horizontalSpacing;
            }
        }

        // Adds the last row, which the loop never closes; an empty group ends with only the
        // vertical padding.
        height += rowMaxHeight;
        height += getPaddingTop() + getPaddingBottom();

        // A single row shrinks to its content, which includes one trailing horizontalSpacing, plus
        // padding; two or more rows take the whole offered width.
        if (row == 1) {
            width = rowWidth;
            width += getPaddingLeft() + getPaddingRight();
        } else {
            width = sizeWidth;
        }
        // An exact height replaces the computed one and is remembered for getMeasureHeight.
        if (modeHeight == MeasureSpec.EXACTLY) {
            height = sizeHeight;
            measuredHeight = sizeHeight;
        }
        // The width is replaced only for an EXACTLY spec; AT_MOST and UNSPECIFIED keep the
        // computed width.
        width = modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width;
        height = modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height;
        setMeasuredDimension(width, height);
    }

    public int getMeasureHeight(){
        return measuredHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // hSpace and vSpace are the left and top of the next child. For the same width, the wrap
        // test gives the same result as onMeasure's, because hSpace starts at the left padding and
        // maxWidth excludes the right padding. With 300 wide, no padding and spacing 8, 100-wide
        // tags land at x 0 and 108, and the third moves down because 216 plus 100 exceeds 300.
        int width = r - l;

        int hSpace = getPaddingLeft();
        int vSpace = getPaddingTop();
        int maxWidth = width - getPaddingRight();

        int rowMaxHeight = 0;
        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            final View child = getChildAt(index);
            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();
            if(child.getVisibility()!= GONE){
                if (hSpace + childWidth > maxWidth) {
                    hSpace = getPaddingLeft();
                    vSpace += rowMaxHeight + verticalSpacing;
                    rowMaxHeight = childHeight;
                } else {
                    rowMaxHeight = Math.max(rowMaxHeight, childHeight);
                }
                child.layout(hSpace, vSpace, hSpace + childWidth, vSpace + childHeight);

                hSpace += childWidth + horizontalSpacing;
            }
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState state = new SavedState(superState);
        state.tags = getTags();
        state.checkedIndex = getCheckedTagIndex();
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Restoring does not rebuild tags from the saved text. It only checks the child at the
        // saved index, so the tags must already exist again. An index of -1 or past the end finds
        // no child, and nothing is checked.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        TagView tagView = getTagAt(savedState.checkedIndex);
        if (tagView != null) {
            tagView.setChecked(true);
        }
    }

    /**
     * When checkable, the last child is skipped; an index out of range yields null.
     */
    protected TagView getLastNormalTagView() {
        final int index = checkable ? getChildCount() - 2 : getChildCount() - 1;
        return getTagAt(index);
    }

    protected TagView getTagAt(final int index) {
        return (TagView) getChildAt(index);
    }

    /**
     * Returns null when no tag is checked.
     */
    protected TagView getCheckedTag() {
        final int index = getCheckedTagIndex();
        return index != -1 ? getTagAt(index) : null;
    }

    /**
     * Returns the first checked child's index, or -1; if several are checked, later ones are
     * ignored.
     */
    protected int getCheckedTagIndex() {
        for (int index = 0, count = getChildCount(); index < count; index++) {
            final TagView tagView = getTagAt(index);
            if (tagView.checked) {
                return index;
            }
        }
        return -1;
    }

    public void setOnTagChangeListener(final OnTagChangeListener onTagChangeListener) {
        this.tagChangeListener = onTagChangeListener;
    }

    /**
     * TagView's constructor reads skuTypes, and TagClickListener matches tapped text against
     * skuItems; both stay null until setSkuData runs.
     */
    ArrayList<SkuItem> skuItems;
    ArrayList<SkuType> skuTypes;
    /**
     * Order matters: existing tags are removed, ids are gathered and both fields are assigned
     * before any tag is built. A null goodBeans or null list throws NullPointerException.
     */
    public void setSkuData(ArrayList<SkuItem> skuItems,ArrayList<SkuType> skuTypes,GoodBean goodBeans,int mode){
        this.skuMode = mode;
        List<Integer> skuIdList = new ArrayList<>();

        TagGroup.this.removeAllViews();

        for (int k = 0;k<goodBeans.getSkuList().size();k++){
            // A stock_num of zero still counts, so only negative stock hides a SKU.
            if (goodBeans.getSkuList().get(k).getStock_num()>=0){
                skuIdList.add(goodBeans.getSkuList().get(k).getId());
            }
        }

        // Must come before the loop below, since each new TagView reads skuTypes while it is
        // built.
        this.skuItems = skuItems;
        this.skuTypes = skuTypes;
        for (SkuItem skuItem : skuItems) {
            // Only sku_type 1 items become tags; items of other types are ignored.
            if (skuItem.getSku_type() == 1){
                addSkuTag(skuItem,goodBeans,skuIdList);
            }
        }
        if (checkable) {
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get this group's LayoutParams type.
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * flag and isReserve both record whether the SKU appears in the good's reserve list, one in
     * the default SKU branch and one in the other branch. Items whose id is not in skuIdList
     * produce no tag in either mode.
     */
    protected void addSkuTag(SkuItem item,GoodBean goodBeans,List<Integer> skuIdList) {
        boolean flag = false;
        boolean isReserve = false;
        if (skuMode == 0){//平日商品
            // Both ids are unboxed with intValue, so a null default id or SKU id throws
            // NullPointerException. The default SKU is checked only when it is also kept, so a
            // group can end with no checked tag.
            if (goodBeans.getGoods().getDefault_sku_id().intValue() == item.getSku_id().intValue()&& skuIdList.contains(item.getSku_id())){//默认sku选中
                final TagView tagView = new TagView(getContext(), TagView.TYPE_NORMAL, item,goodBeans);
                tagView.setOnClickListener(clickListener);
                tagView.setChecked(true);
                addView(tagView);
            }else if (skuIdList.contains(item.getSku_id())){//可用的sku
                final TagView tagView = new TagView(getContext(), TagView.TYPE_NORMAL, item,goodBeans);
                tagView.setOnClickListener(clickListener);
                addView(tagView);
            }
        }else if (skuMode == 1){//预订商品
            if (goodBeans.getGoods().getDefault_sku_id().intValue() == item.getSku_id().intValue()&& skuIdList.contains(item.getSku_id())){//默认sku选中
                final TagView tagView = new TagView(getContext(), TagView.TYPE_NORMAL, item,goodBeans);

                // A null reserve list means that no SKU is reserved.
                if (goodBeans.getSkuReserveList() != null){
                    for (ReserveItem reserveItem:goodBeans.getSkuReserveList()) {
                        if (item.getSku_id().intValue() == reserveItem.getSku_id().intValue()){
                            isReserve = true;
                            break;
                        }
                    }
                }
                // A reserved default SKU stays unchecked, and its clicks only show a toast, so the
                // shared listener can never check it.
                if (isReserve){
                    tagView.setChecked(false);
                    tagView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(TagGroup.this.getContext(), "预定商品必须单独购买", Toast.LENGTH_SHORT).show();
                        }
                    });

                }else {
                    tagView.setOnClickListener(clickListener);
                    tagView.setChecked(true);
                }
                addView(tagView);

            }else if (skuIdList.contains(item.getSku_id())){//可用的sku
                final TagView tagView = new TagView(getContext(), TagView.TYPE_NORMAL, item,goodBeans);

                if (goodBeans.getSkuReserveList() != null){
                    for (ReserveItem reserveItem:goodBeans.getSkuReserveList()) {
                        if (item.getSku_id().intValue() == reserveItem.getSku_id().intValue()){
                            flag = true;
                            break;
                        }
                    }
                }
                // Reserved SKUs skip clickListener, so tapping them neither moves the checked mark
                // nor reaches OnTagClickListener.
                if (flag){
                    tagView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(TagGroup.this.getContext(), "预定商品必须单独购买", Toast.LENGTH_SHORT).show();
                        }
                    });
                }else {
                    tagView.setOnClickListener(clickListener);
                }
                addView(tagView);
            }
        }
    }

    /**
     * The view is removed before the listener runs, and the tag's text is then read from the
     * detached view.
     */
    protected void removeTag(final TagView tag) {
        removeView(tag);
        if (tagChangeListener != null) {
            tagChangeListener.onTagRemoved(this, tag.getText().toString());
        }
    }

    /**
     * Converts using the current display metrics, so 12 dp at density 3.0 gives 36 px; spToPx also
     * applies the user's font scale.
     */
    public float dpToPx(final float dp) {
        final Resources r = getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    public float spToPx(final float sp) {
        final Resources r = getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, r.getDisplayMetrics());
    }

    public interface OnTagClickListener {
        void onTagClickSkuItem(SkuItem item);
    }

    public interface OnTagChangeListener {

        void onTagAdded(TagGroup tagGroup, String tag);

        void onTagRemoved(TagGroup tagGroup, String tag);
    }

    /**
     * A TextView tag that paints its own rounded background; type, checked and disabled decide the
     * paint colors through refreshColors.
     */
    class TagView extends TextView {
        public static final int TYPE_NORMAL = 1;
        public static final int TYPE_INPUT = 2;
        private static final int TYPE_RESERVED = 3;
        private static final int TYPE_RESERVED_2 = 4;

        private int type;

        private boolean checked = false;
        private boolean disabled = false;

        private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        
        private RectF topLeftCorner = new RectF();
        private RectF topRightCorner = new RectF();
        private RectF horizontalBody = new RectF();
        private RectF verticalBody = new RectF();
        private RectF deleteArea = new RectF();
        
        private Rect textBounds = new Rect();
        private Path borderPath = new Path();
        /**
         * Dashes of 10 px drawn and 5 px skipped, applied to the border only for input-type tags.
         */
        private PathEffect dashEffect = new DashPathEffect(new float[]{10, 5}, 0);

        /**
         * Reads strokeWidth, the paddings, textSize, hint and the colors from the enclosing group,
         * so it must be built after the group's constructor has finished.
         */
        public TagView(final Context context, final int type, SkuItem tag, GoodBean goodBeans) {
            super(context);
            this.checked = false;
            this.borderPaint.setStyle(Paint.Style.STROKE);
            this.borderPaint.setStrokeWidth(strokeWidth);
            this.fillPaint.setStyle(Paint.Style.FILL);
            this.deletePaint.setStyle(Paint.Style.FILL);
            this.deletePaint.setStrokeWidth(4f);
            this.deletePaint.setColor(TagGroup.this.deleteIconColor);
            super.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            setGravity(Gravity.CENTER);
            // The text is set to the item's sku_value only when the good's item list has a
            // sku_type 1 entry and skuTypes holds an entry with id 1; otherwise the tag stays
            // empty. Repeated matches set the same value again.
            for (int i = 0; i < goodBeans.getSkuItemList().size(); i++) {
                if (goodBeans.getSkuItemList().get(i).getSku_type() == 1){
                    for (int j = 0;j<skuTypes.size();j++){
                        if (skuTypes.get(j).getId() == 1){
                            this.setText(tag.getSku_value());
                            break;
                        }
                    }
                }
            }

            // textSize is already in pixels, so the pixel unit keeps it from being scaled twice.
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            this.type = type;
            // addSkuTag later calls setOnClickListener, which makes the view clickable even when
            // checkable is false.
            this.setClickable(checkable);
            this.setFocusable(type == TYPE_INPUT);
            this.setFocusableInTouchMode(type == TYPE_INPUT);
            this.setHint(type == TYPE_INPUT ? hint : null);
            this.setMovementMethod(type == TYPE_INPUT ? ArrowKeyMovementMethod.getInstance() : null);            
            // Returning true for normal tags consumes the long press, so releasing after one does
            // not also fire the click listener.
            this.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
					return type != TYPE_INPUT;
                }
            });
            // Runs once here so a new tag starts in the normal or input colors; setChecked runs it
            // again on every change.
            refreshColors();
        }

        public void setChecked(final boolean checked) {
            this.checked = checked;
            refreshColors();
        }
        
        @Override
        protected boolean getDefaultEditable() {
            // Returning true makes the TextView keep its text in an editable buffer, as an
            // EditText does.
            return true;
        }
        
        public boolean hasText() {
            return getText() != null && getText().length() > 0;
        }
        
        /**
         * When checkable is false, the checked flag does not affect colors. The disabled check
         * runs last, so its fill color replaces any fill set above.
         */
        private void refreshColors() {
            if (checkable) {
                if (type == TYPE_INPUT) {                    
                    borderPaint.setColor(inputBorderColor);
                    borderPaint.setPathEffect(dashEffect);
                    fillPaint.setColor(normalFillColor);
                    setHintTextColor(inputHintColor);
                    setTextColor(inputTextColor);
                } else {
                    borderPaint.setPathEffect(null);
                    if (checked) {
                        borderPaint.setColor(checkedBorderColor);
                        fillPaint.setColor(checkedFillColor);
                        setTextColor(checkedTextColor);
                    } else {
                        borderPaint.setColor(normalBorderColor);
                        fillPaint.setColor(normalFillColor);
                        setTextColor(normalTextColor);
                    }
                }
            } else {
                borderPaint.setColor(normalBorderColor);
                fillPaint.setColor(normalFillColor);           
                setTextColor(normalTextColor);
            }            
            if (disabled) {
                fillPaint.setColor(disabledFillColor);
            }
        }
        
        @Override
        protected void onDraw(final Canvas canvas) {
            canvas.drawArc(topLeftCorner, -180, 100, true, fillPaint);
            canvas.drawArc(topLeftCorner, -270, 100, true, fillPaint);
            canvas.drawArc(topRightCorner, -90, 100, true, fillPaint);
            canvas.drawArc(topRightCorner, 0, 100, true, fillPaint);
            canvas.drawRoundRect(horizontalBody,10,10, fillPaint);
            canvas.drawRoundRect(verticalBody,10,10, fillPaint);
            if(!checked){
                canvas.drawRoundRect(horizontalBody,10,10, borderPaint);
                canvas.drawRoundRect(verticalBody,10,10, borderPaint);
            }
            super.onDraw(canvas);
        }       
        
        @Override
        protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            final int left = (int) strokeWidth;
            final int top = (int) strokeWidth;
            final int right = (int) (left + w - strokeWidth * 2);
            final int bottom = (int) (top + h - strokeWidth * 2);
            final int radius = bottom - top;
            topLeftCorner.set(left, top, left + 0, top + 0);
            topRightCorner.set(right - 0, top, right, top + 0);
            borderPath.reset();
            borderPath.addArc(topLeftCorner, -180, 80);
            borderPath.addArc(topLeftCorner, -270, 80);
            borderPath.addArc(topRightCorner, -90, 80);
            borderPath.addArc(topRightCorner, 0, 80);
            final int arcWidth = (int) (0 / 2.0f);
            borderPath.moveTo(left + arcWidth, top);
            borderPath.lineTo(right - arcWidth, top);
            borderPath.moveTo(left + arcWidth, bottom);
            borderPath.lineTo(right - arcWidth, bottom);
            borderPath.moveTo(left, top + arcWidth);
            borderPath.lineTo(left, bottom - arcWidth);
            borderPath.moveTo(right, top + arcWidth);
            borderPath.lineTo(right, bottom - arcWidth);
            horizontalBody.set(left, top + arcWidth, right, bottom - arcWidth);
            verticalBody.set(left + arcWidth, top, right - arcWidth, bottom);

            //删除按钮区域
            int d = (int)(h/2.5f);
            int punch = bottom - top;
            // With h 40, d is 16 and punch is 38, so the area spans y 12 to 28, centred
            // vertically. Its right edge sits 3 px beyond the inner edge of the right padding.
            deleteArea.set(right-d-paddingHorizontal+3,top+punch/2-d/2,right-paddingHorizontal+3,bottom-punch/2+d/2);


        }
        
        @Override
        public boolean onTouchEvent(final MotionEvent ev) {
            // Both branches defer to TextView, so every tag type handles touches the same way.
            if (type == TYPE_INPUT) {
                return super.onTouchEvent(ev);
            } else {
                return super.onTouchEvent(ev);
            }
        }

        @Override
        public InputConnection onCreateInputConnection(final EditorInfo outAttrs) {            
            // Wrapping the keyboard connection lets single-character deletions be turned into key
            // events.
            return new TagInputConnection(super.onCreateInputConnection(outAttrs), true);
        }
        
        private class TagInputConnection extends InputConnectionWrapper {
            public TagInputConnection(final InputConnection target, final boolean mutable) {
                super(target, mutable);
            }
            
            @Override
            public boolean deleteSurroundingText(final int beforeLength, final int afterLength) {
                boolean ret = false;
                if (beforeLength == 1 && afterLength == 0) {                    
                    ret = sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 
                            KeyEvent.KEYCODE_DEL)) && sendKeyEvent(
                            new KeyEvent(KeyEvent.ACTION_UP, 
                                    KeyEvent.KEYCODE_DEL));
                } else {
                    ret = super.deleteSurroundingText(beforeLength, afterLength);
                }
                return ret;
            }           
        }
    }

    /**
     * Only tags given clickListener reach here, and each view is cast to TagView.
     */
    class TagClickListener implements OnClickListener {

        @Override
        public void onClick(final View v) {
            final TagView tagView = (TagView) v;
            // In checkable mode, an input tag clears the current check and an unchecked normal tag
            // takes the check from the current one. Tapping the tag that is already checked does
            // nothing.
            if (checkable) {
			if (tagView.type == TagView.TYPE_INPUT) {
				final TagView checkedView = getCheckedTag();
				if (checkedView != null) {
				    checkedView.setChecked(false);
			    }                    
			} else if (!tagView.checked) {
				final TagView checkedView = getCheckedTag();
				if (checkedView != null) {
				    checkedView.setChecked(false);
				}
				tagView.setChecked(true);
				// The check moves before the listener runs, so the callback sees the new tag
				// already checked.
				if (tagClickListener != null) {
                    // The callback fires for every SKU item whose value equals the tag text.
                    // skuItems is set by setSkuData.
                    for (int i = 0; i < skuItems.size(); i++) {
                        if (tagView.getText().toString().equals(skuItems.get(i).getSku_value())){
                            tagClickListener.onTagClickSkuItem(skuItems.get(i));
                        }
                    }
				}
			}
            }else {
			    // Without checkable, no tag changes state, and every tap, repeated ones included,
			    // reports the matching SkuItems.
			    if (tagClickListener != null) {
                    for (int i = 0; i < skuItems.size(); i++) {
                        if (tagView.getText().toString().equals(skuItems.get(i).getSku_value())){
                            tagClickListener.onTagClickSkuItem(skuItems.get(i));
                        }
                    }
			    }
            }
        }
    }

    /**
     * Carries only width and height; onMeasure and onLayout place children using spacing alone and
     * read no margins.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    /**
     * Fields are written and read in the same order: super state, count, tags, checked index,
     * extraText. Changing one side without the other breaks restore.
     */
    static class SavedState extends BaseSavedState {
        int tagCount;
        String[] tags;
        int checkedIndex;
        String extraText;

        public SavedState(Parcel source) {
            super(source);
            // The count comes first because readStringArray fills a preallocated array whose
            // length must equal the written one.
            tagCount = source.readInt();
            tags = new String[tagCount];
            source.readStringArray(tags);
            checkedIndex = source.readInt();
            extraText = source.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Recomputed from tags on every write, so tags must be non-null here;
            // onSaveInstanceState sets it from getTags, which never returns null.
            tagCount = tags.length;
            out.writeInt(tagCount);
            out.writeStringArray(tags);
            out.writeInt(checkedIndex);
            out.writeString(extraText);
        }

        public SavedState(Parcelable parcelable) {
            super(parcelable);
        }

        /**
         * The framework uses this creator to rebuild the state from a parcel through the Parcel
         * constructor.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel parcel) {
                return new SavedState(parcel);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.tagClickListener = listener;
    }

}
