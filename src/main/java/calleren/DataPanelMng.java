/*
 * Builds and updates a 640x152 data panel: a RelativeLayout with one decoded background bitmap and
 * rows of ImageViews, each slot showing one digit image from a ten-entry resource table. The
 * constructors pick the background, either from the project number or from an image file name;
 * only the Activity-only constructor also adds the default digit rows through the Set*Panel
 * methods. The Change* methods then read current values from SnsCalleRen.mInstance and redraw each
 * digit slot, blanking leading zeros. Each row keeps its base positions so initLayout can
 * recompute every child's layout params later. CreateMaskPanel adds an optional overlay layer with
 * its own four-digit row, and a shared animation listener ties slide-in and slide-out to the
 * panel's visibility.
 */
package calleren;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import atc.snslib.R;

/**
 * An instance is either built directly from an Activity or created through Initialize, which
 * stores it as the shared instance that getInstance returns.
 */
public class DataPanelMng {
    /**
     * SPMode values choose which overlay CreateMaskPanel places at 336,64; SPMode_NONE and any
     * unknown value add no overlay.
     */
    public static final int SPMode_NONE = 0;
    public static final int SPMode_GAME = 1;
    public static final int SPMode_SEC = 2;

    /**
     * EndMode values choose which overlay CreateMaskPanel places at 240,88; EndMode_NONE and any
     * unknown value add no overlay.
     */
    public static final int EndMode_NONE = 0;
    public static final int EndMode_BB = 1;
    public static final int EndMode_RB = 2;
    public static final int EndMode_CT = 3;
    public static final int EndMode_REP = 4;

    /**
     * Assigned only by the String-only constructor (and so by Initialize); the two Activity
     * constructors leave it unchanged, so getInstance returns null until one of those has run.
     */
    private static DataPanelMng mInstance;
    private Activity mContext = null;
    private RelativeLayout mPanelView = null;
    /**
     * Decoded background; CreateLayout or init(String) sets it as the background of mPanelView.
     */
    private BitmapDrawable PanelBack = null;
    /**
     * Image drawn on every hyphen slot; its normal or easy-item variant is chosen once in init, so
     * a later change of IsEasyItemUI does not affect hyphens that already exist.
     */
    private BitmapDrawable segUnder;

    // クレジット枚数
    private ImageView[][] panelcenter;
    /**
     * Per-row x of the ones digit and the row's y; slot j of row i is placed at centerPosX[i] - j
     * * 18. These are the caller's arrays, kept so initLayout can redo the same placement.
     */
    private int[] centerPosX;
    private int[] centerPosY;

    // ハイフン部
    private ImageView[] panelHyphen;
    /**
     * Per-hyphen x and y, kept for initLayout; set only when SetHyphenPanel runs with a positive
     * count.
     */
    private int[] hyphenPosX;
    private int[] hyphenPosY;

    // 回転数
    private ImageView[][] panelleft;
    /**
     * Same layout rule as the center rows: the ones digit at leftPosX[i], higher places stepping
     * 18 to the left.
     */
    private int[] leftPosX;
    private int[] leftPosY;

    // 払出し枚数
    private ImageView[][] panelright;
    /**
     * Same layout rule as the center rows; PROJECTNAME 0 uses four entries, other projects use
     * three.
     */
    private int[] rightPosX;
    private int[] rightPosY;

    /**
     * Four digit slots added by SetMaskPanel, with index 0 the ones digit at x 402 and index 3 at
     * x 348, all at y 88.
     */
    private ImageView[] panelmask;

    /**
     * Overlay views stay null unless CreateMaskPanel made them; initLayout skips the null ones.
     */
    private ImageView maskPanel;
    private ImageView maskGame;
    private ImageView maskSec;
    private ImageView maskBb;
    private ImageView maskRb;
    private ImageView maskCt;
    private ImageView maskRep;

    /**
     * The index equals the digit shown, so segID[n % 10] draws the ones digit of n.
     */
    private int[] segID = {R.drawable.dp_seg_0,
            R.drawable.dp_seg_1,
            R.drawable.dp_seg_2,
            R.drawable.dp_seg_3,
            R.drawable.dp_seg_4,
            R.drawable.dp_seg_5,
            R.drawable.dp_seg_6,
            R.drawable.dp_seg_7,
            R.drawable.dp_seg_8,
            R.drawable.dp_seg_9,};

    /**
     * Same digit order as segID; the Change* methods use it when IsEasyItemUI returns true, and
     * they check that on every redraw.
     */
    private int[] easyUISegID = {R.drawable.dp_seg_w_0,
            R.drawable.dp_seg_w_1,
            R.drawable.dp_seg_w_2,
            R.drawable.dp_seg_w_3,
            R.drawable.dp_seg_w_4,
            R.drawable.dp_seg_w_5,
            R.drawable.dp_seg_w_6,
            R.drawable.dp_seg_w_7,
            R.drawable.dp_seg_w_8,
            R.drawable.dp_seg_w_9,};


    /**
     * Set only by CreateAnimation, which the two Activity constructors call and the String-only
     * constructor does not.
     */
    private Animation inAnimation = null;
    private Animation outAnimation = null;
    /**
     * One listener is shared by both animations and tells them apart by reference, so it depends
     * on inAnimation and outAnimation still holding the objects it was attached to.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener()
    {
        @Override
        public void onAnimationStart(Animation animation) {
            // Showing the panel when the slide-in starts brings back a panel that an earlier
            // slide-out left GONE, so it is visible while it slides in.
            if (animation == inAnimation)  {
                SetVisible(true);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Once the slide-in ends, the animation is cleared and the panel stays visible in
            // place.
            if (animation == inAnimation) {
                ClearAnimation();
            }
            else if (animation == outAnimation) {
                // The slide-out is cleared first and the panel is then set GONE, so it does not
                // reappear at its resting position and takes no layout space.
                ClearAnimation();
                SetVisible(false);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Order matters: init decodes PanelBack and segUnder before CreateLayout uses them as the
     * layout background and the hyphen image.
     */
    public DataPanelMng(Activity ctx){
        mContext = ctx;
        init();
        CreateLayout();
        CreateAnimation();
    }

    /**
     * Here init(String) creates mPanelView but adds no digit rows; the caller adds them with the
     * Set*Panel methods before ChangeNumLayout or initLayout, which read panelcenter, panelleft
     * and panelright without null checks.
     */
    public DataPanelMng(Activity ctx, String imageName){
        mContext = ctx;
        init(imageName);
        CreateAnimation();
    }

    /**
     * Registers itself as the shared instance and takes the context from SnsCalleRen. It creates no
     * animations, so inAnimation and outAnimation stay null.
     */
    public DataPanelMng(String imageName) {
        mInstance = this;
        mContext = SnsCalleRen.mInstance.getContext();
        init(imageName);
    }

    /**
     * The constructor has already assigned mInstance, so this stores the same object again.
     */
    public static void Initialize(String imageName) {
        mInstance = new DataPanelMng(imageName);
    }

    /**
     * Returns null until Initialize or the String-only constructor has run.
     */
    public static DataPanelMng getInstance() {
        return mInstance;
    }

    /**
     * Picks the background by PROJECTNAME: 4 uses dp_200, 1 uses dp_204, 2 and 3 share dp_195, 0
     * uses dp_206. Any other value leaves PanelBack null, and the layout gets no background.
     */
    private void init(){
        switch(SnsCalleRen.mInstance.PROJECTNAME){
            case 4:
                PanelBack = new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_200));
                break;
            case 1:
                PanelBack = new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_204));
                break;
            case 2:
            case 3:
                PanelBack = new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_195));
                break;
            case 0:
                PanelBack = new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_206));
                break;
        }

        // Decides the hyphen image once here, at construction.
        if(SnsCalleRen.mInstance.IsEasyItemUI())
            segUnder = new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_seg_w__));
        else
            segUnder = new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_seg__));
    }

    /**
     * Maps an image file name to its drawable and builds the layout around it. A name not listed
     * leaves bm null. A null imageName throws NullPointerException, because Java's switch on a
     * String dereferences it.
     */
    private void init(String imageName){
        Bitmap bm = null;
        switch(imageName){
            case "dp_001.png":
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_001);
                break;
            case "dp_006.png":
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_006);
                break;
            case "dp_018.png":
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_018);
                break;
            case "dp_206.png":
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_206);
                break;
            case "dp_209.png":
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_209);
                break;
            case "dp_211.png":
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_211);
                break;
            case "dp_214.png":
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_214);
                break;
            case "dp_216.png":
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_216);
                break;
            case "dp_217.png":
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_217);
                break;
            case "dp_221.png":
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_221);
                break;
            case "dp_225.png":
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_225);
                break;
            case "dp_245.png":
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_245);
                break;
            case "dp_254_v2.png":
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_254_v2);
                break;
            case "dp_259_v2.png":
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_259_v2);
                break;
            case "dp_268_v2.png":
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_268_v2);
                break;
            case "dp_261_v2.png":
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_261_v2);
                break;
            case "dp_200.png":
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_200);
                break;
            case "dp_204.png":
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_204);
                break;
            case "dp_211_v2.png":
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_211_v2);
                break;
            case "dp_216_v2.png":
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_216_v2);
                break;
            case "dp_270_v2.png":
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_270_v2);
                break;
            case "dp_264_v2.png":
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_264_v2);
                break;
            case "dp_253_v2.png":
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_253_v2);
                break;
            case "dp_163.png":
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_163);
                break;
            case "dp_195.png":
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_195);
                break;
            case "dp_220_v2.png":
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_220_v2);
                break;
            case "dp_214_v2.png":
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_214_v2);
                break;
        }
        // Built after the switch so each case only has to choose the bitmap.
        PanelBack = new BitmapDrawable(mContext.getResources(), bm);
        // Unlike init(), this overload creates mPanelView itself, since its constructors never
        // call CreateLayout.
        mPanelView = new RelativeLayout(mContext);
        mPanelView.setLayoutParams(SnsCalleRen.mInstance.CreateParams(640, 152, 0, 0, 0, 0, true));
        mPanelView.setBackgroundDrawable(PanelBack);

        // Same hyphen-image choice as in init(), fixed at construction.
        if(SnsCalleRen.mInstance.IsEasyItemUI())
            segUnder = new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_seg_w__));
        else
            segUnder = new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_seg__));
    }

    /**
     * Recomputes every child's layout params with the same CreateParams arguments used when the
     * child was added, so each view returns to its creation position. Hyphen, overlay and mask
     * views are null-checked; the three digit-row arrays are not.
     */
    public void initLayout(){
        mPanelView.setLayoutParams(SnsCalleRen.mInstance.CreateParams(640, 152, 0, 0, 0, 0, true));

        if(panelHyphen != null){
            for(int i = 0; i < panelHyphen.length; ++i){
                // Each hyphen has its own stored x and y and no per-slot offset.
                panelHyphen[i].setLayoutParams(SnsCalleRen.mInstance.CreateParams(20, 28, hyphenPosX[i], hyphenPosY[i], 0, 0, true));
            }
        }

        for(int i = 0; i < panelcenter.length; ++i){
            for(int j = 0; j < panelcenter[i].length; ++j){
                // Worked example: with centerPosX[0] = 384, the six slots land at x 384, 366, 348,
                // 330, 312 and 294. The 20-pixel slots overlap by 2 pixels, because the step is
                // 18.
                panelcenter[i][j].setLayoutParams(SnsCalleRen.mInstance.CreateParams(20, 28, centerPosX[i] - j * 18, centerPosY[i], 0, 0, true));
            }
        }
        for(int i = 0; i < panelleft.length; ++i){
            for(int j = 0; j < panelleft[i].length; ++j){
                // Five slots per left row; with x 152 they land at 152, 134, 116, 98 and 80.
                panelleft[i][j].setLayoutParams(SnsCalleRen.mInstance.CreateParams(20, 28, leftPosX[i] - j * 18, leftPosY[i], 0, 0, true));
            }
        }
        for(int i = 0; i < panelright.length; ++i){
            for(int j = 0; j < panelright[i].length; ++j){
                // Five slots per right row; the first row at x 532 runs down to 460.
                panelright[i][j].setLayoutParams(SnsCalleRen.mInstance.CreateParams(20, 28, rightPosX[i] - j * 18, rightPosY[i], 0, 0, true));
            }
        }
        // maskGame and maskSec share one position, as do the four end overlays, because
        // CreateMaskPanel creates at most one of each pair or group per call.
        if(maskPanel != null)
            maskPanel.setLayoutParams(SnsCalleRen.mInstance.CreateParams(208, 64, 232, 64, 0, 0, true));
        if(maskGame != null)
            maskGame.setLayoutParams(SnsCalleRen.mInstance.CreateParams(104, 32, 336, 64, 0, 0, true));

        if(maskSec != null)
            maskSec.setLayoutParams(SnsCalleRen.mInstance.CreateParams(104, 32, 336, 64, 0, 0, true));

        if(maskBb != null)
            maskBb.setLayoutParams(SnsCalleRen.mInstance.CreateParams(96, 24, 240, 88, 0, 0, true));

        if(maskRb != null)
            maskRb.setLayoutParams(SnsCalleRen.mInstance.CreateParams(96, 24, 240, 88, 0, 0, true));

        if(maskCt != null)
            maskCt.setLayoutParams(SnsCalleRen.mInstance.CreateParams(96, 24, 240, 88, 0, 0, true));

        if(maskRep != null)
            maskRep.setLayoutParams(SnsCalleRen.mInstance.CreateParams(96, 24, 240, 88, 0, 0, true));

        if(panelmask != null){
            for(int i = 0; i < panelmask.length; ++i){
                // Same x formula as SetMaskPanel, so the ones slot stays at 402.
                panelmask[i].setLayoutParams(SnsCalleRen.mInstance.CreateParams(20, 28, 402 - i * 18, 88, 0, 0, true));
            }
        }
    }

    /**
     * Returns null after Dispose.
     */
    public RelativeLayout getLayout(){
        return mPanelView;
    }

    /**
     * Default layout for the Activity-only constructor: two six-digit center rows at x 384, two
     * five-digit left rows at x 152, and right rows that depend on PROJECTNAME, all on y 26 or 88.
     */
    private void CreateLayout(){

        // Adding the rows requires mPanelView, so it is created before any Set*Panel call.
        mPanelView = new RelativeLayout(mContext);
        mPanelView.setLayoutParams(SnsCalleRen.mInstance.CreateParams(640, 152, 0, 0, 0, 0, true));
        mPanelView.setBackgroundDrawable(PanelBack);

        // クレジット枚数
        SetCenterPanel(2, new int[] {384, 384}, new int[] {26, 88});
        // 回転数
        SetLeftPanel(2, new int[] {152, 152}, new int[] {26, 88});
        // 払出し枚数
        if(SnsCalleRen.mInstance.PROJECTNAME == 0)
            SetRightPanel(4, new int[]{532, 615, 532, 615}, new int[]{26, 26, 88, 88});
        else {
            // For other projects: three right rows. The first two share y 26 and the third sits at
            // 606,88.
            SetRightPanel(3, new int[]{532, 604, 606}, new int[]{26, 26, 88});
            // The hyphen at 550,26 occupies the same spot as slot 3 of the second right row (604 -
            // 3 * 18 = 550); added later, it is drawn above that slot.
            SetHyphenPanel(1, new int[]{550}, new int[]{26});

        }
    }

    /**
     * Both animations get the shared listener, which handles visibility and clearing when each one
     * starts or ends.
     */
    private void CreateAnimation(){

        inAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in);
        inAnimation.setAnimationListener(animationListener);

        outAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out);
        outAnimation.setAnimationListener(animationListener);

    }

    //ハイフン部
    public void SetHyphenPanel(int hyphen_column, int[] hyphenPosX, int[] hyphenPosY) {
        // A count of zero or less returns at once and keeps the earlier array and positions, which
        // may be null.
        if (hyphen_column <= 0) return;

        // Each call builds and adds a new set of views; views from an earlier call stay in
        // mPanelView but are no longer referenced.
        panelHyphen = new ImageView[hyphen_column];

        for (int i = 0; i < panelHyphen.length; ++i) {
            panelHyphen[i] = new ImageView(mContext);
            panelHyphen[i].setBackgroundDrawable(segUnder);
            // The position arrays need at least hyphen_column entries, or the loop throws
            // ArrayIndexOutOfBoundsException after some views are already added.
            mPanelView.addView(panelHyphen[i],
                    SnsCalleRen.mInstance.CreateParams(20, 28, hyphenPosX[i], hyphenPosY[i], 0, 0, true));
        }

        // The caller's arrays are stored by reference, so changing them later changes what
        // initLayout applies.
        this.hyphenPosX = hyphenPosX;
        this.hyphenPosY = hyphenPosY;
    }

    // クレジット枚数
    public void SetCenterPanel(int centerLine, int[] centerPosX, int[] centerPosY) {
        // A non-positive count keeps the previous rows untouched.
        if (centerLine <= 0) return;

        // Six slots per row show values up to 999999. A larger value shows only its low six
        // digits: 1234567 gives (1234567 / 100000) % 10 = 2 in slot 5 and is drawn as 234567.
        panelcenter = new ImageView[centerLine][6];

        for (int i = 0; i < panelcenter.length; ++i) {
            for (int j = 0; j < panelcenter[i].length; ++j) {
                panelcenter[i][j] = new ImageView(mContext);
                // Slots get no image here; the first ChangeNumLayout fills them.
                mPanelView.addView(panelcenter[i][j],
                        SnsCalleRen.mInstance.CreateParams(20, 28, centerPosX[i] - j * 18, centerPosY[i], 0, 0, true));
            }
        }

        this.centerPosX = centerPosX;
        this.centerPosY = centerPosY;
    }

    // 回転数
    public void SetLeftPanel(int leftLine, int[] leftPosX, int[] leftPosY) {
        if (leftLine <= 0) return;

        // Five slots per row: values up to 99999 show in full.
        panelleft = new ImageView[leftLine][5];

        for (int i = 0; i < panelleft.length; ++i) {
            for (int j = 0; j < panelleft[i].length; ++j) {
                panelleft[i][j] = new ImageView(mContext);
                mPanelView.addView(panelleft[i][j],
                        SnsCalleRen.mInstance.CreateParams(20, 28, leftPosX[i] - j * 18, leftPosY[i], 0, 0, true));
            }
        }

        this.leftPosX = leftPosX;
        this.leftPosY = leftPosY;
    }

    // 払出し枚数
    public void SetRightPanel(int rightLine, int[] rightPosX, int[] rightPosY) {
        if (rightLine <= 0) return;

        // Five slots per row, like the left rows.
        panelright = new ImageView[rightLine][5];

        for (int i = 0; i < panelright.length; ++i) {
            for (int j = 0; j < panelright[i].length; ++j) {
                panelright[i][j] = new ImageView(mContext);
                mPanelView.addView(panelright[i][j],
                        SnsCalleRen.mInstance.CreateParams(20, 28, rightPosX[i] - j * 18, rightPosY[i], 0, 0, true));
            }
        }

        this.rightPosX = rightPosX;
        this.rightPosY = rightPosY;
    }

    /**
     * Redraws all three groups from fresh SnsCalleRen values. Each group needs its Set*Panel call
     * first.
     */
    public void ChangeNumLayout() {
        ChangeCenterPanel();
        ChangeLeftPanel();
        ChangeRightPanel();
    }

    private void ChangeCenterPanel() {
        // Row 0 shows GetCoinNum and row 1 shows GetMaxGame; with only two values here,
        // panelcenter can have at most two rows.
        int[] centerPanelNum = {SnsCalleRen.mInstance.GetCoinNum(), SnsCalleRen.mInstance.GetMaxGame()};

        for(int i = 0; i < panelcenter.length; ++i) {
            // Leading zeros are blanked: a slot keeps a digit only if the value reaches that
            // place. For 305, slots 2, 1 and 0 show 3, 0 and 5, and slots 5, 4 and 3 are cleared
            // to no background.
            if (centerPanelNum[i] >= 100000) {
                if(SnsCalleRen.mInstance.IsEasyItemUI())
                    panelcenter[i][5].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), easyUISegID[(centerPanelNum[i] / 100000) % 10])));
                else
                    panelcenter[i][5].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), segID[(centerPanelNum[i] / 100000) % 10])));
            }
            else
                panelcenter[i][5].setBackgroundDrawable(null);

            if(centerPanelNum[i] >= 10000) {
                if(SnsCalleRen.mInstance.IsEasyItemUI())
                    panelcenter[i][4].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), easyUISegID[(centerPanelNum[i] / 10000) % 10])));
                else
                    panelcenter[i][4].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), segID[(centerPanelNum[i] / 10000) % 10])));
            }
            else
                panelcenter[i][4].setBackgroundDrawable(null);

            if (centerPanelNum[i] >= 1000) {
                if(SnsCalleRen.mInstance.IsEasyItemUI())
                    panelcenter[i][3].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), easyUISegID[(centerPanelNum[i] / 1000) % 10])));
                else
                    panelcenter[i][3].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), segID[(centerPanelNum[i] / 1000) % 10])));
            } else
                panelcenter[i][3].setBackgroundDrawable(null);

            if (centerPanelNum[i] >= 100) {
                if(SnsCalleRen.mInstance.IsEasyItemUI())
                    panelcenter[i][2].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), easyUISegID[(centerPanelNum[i] / 100) % 10])));
                else
                    panelcenter[i][2].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), segID[(centerPanelNum[i] / 100) % 10])));
            } else
                panelcenter[i][2].setBackgroundDrawable(null);

            if (centerPanelNum[i] >= 10) {
                if(SnsCalleRen.mInstance.IsEasyItemUI())
                    panelcenter[i][1].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), easyUISegID[(centerPanelNum[i] / 10) % 10])));
                else
                    panelcenter[i][1].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), segID[(centerPanelNum[i] / 10) % 10])));
            } else
                panelcenter[i][1].setBackgroundDrawable(null);

            // The ones slot is always drawn, so 0 shows as a single 0. A negative value gives a
            // negative index from % 10 and throws.
            if(SnsCalleRen.mInstance.IsEasyItemUI())
                panelcenter[i][0].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), easyUISegID[centerPanelNum[i] % 10])));
            else
                panelcenter[i][0].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), segID[centerPanelNum[i] % 10])));
        }
    }

    private void ChangeLeftPanel() {
        // Row 0 shows GetNowGame and row 1 shows GetCntGame, so panelleft can have at most two
        // rows.
        int[] leftPanelNum = {SnsCalleRen.mInstance.GetNowGame(), SnsCalleRen.mInstance.GetCntGame()};

        for(int i = 0; i < panelleft.length; ++i) {
            // Same place-by-place rule with five places: 12345 fills slots 4 to 0 with 1, 2, 3, 4
            // and 5, and 42 fills only slots 1 and 0.
            if(leftPanelNum[i] >= 10000) {
                if(SnsCalleRen.mInstance.IsEasyItemUI())
                    panelleft[i][4].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), easyUISegID[(leftPanelNum[i] / 10000) % 10])));
                else
                    panelleft[i][4].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), segID[(leftPanelNum[i] / 10000) % 10])));
            }
            else
                panelleft[i][4].setBackgroundDrawable(null);

            if (leftPanelNum[i] >= 1000) {
                if(SnsCalleRen.mInstance.IsEasyItemUI())
                    panelleft[i][3].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), easyUISegID[(leftPanelNum[i] / 1000) % 10])));
                else
                    panelleft[i][3].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), segID[(leftPanelNum[i] / 1000) % 10])));
            } else
                panelleft[i][3].setBackgroundDrawable(null);

            if (leftPanelNum[i] >= 100) {
                if(SnsCalleRen.mInstance.IsEasyItemUI())
                    panelleft[i][2].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), easyUISegID[(leftPanelNum[i] / 100) % 10])));
                else
                    panelleft[i][2].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), segID[(leftPanelNum[i] / 100) % 10])));
            } else
                panelleft[i][2].setBackgroundDrawable(null);

            if (leftPanelNum[i] >= 10) {
                if(SnsCalleRen.mInstance.IsEasyItemUI())
                    panelleft[i][1].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), easyUISegID[(leftPanelNum[i] / 10) % 10])));
                else
                    panelleft[i][1].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), segID[(leftPanelNum[i] / 10) % 10])));
            } else
                panelleft[i][1].setBackgroundDrawable(null);

            // The ones digit is always drawn, as in the center rows.
            if(SnsCalleRen.mInstance.IsEasyItemUI())
                panelleft[i][0].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), easyUISegID[leftPanelNum[i] % 10])));
            else
                panelleft[i][0].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), segID[leftPanelNum[i] % 10])));
        }
    }

    private void ChangeRightPanel() {
        // The returned array must have at least one entry per right row, read in row order. A null
        // return skips the redraw and keeps the digits already shown.
        int[] rightPanelNum = SnsCalleRen.mInstance.GetPanelNum();
        if(rightPanelNum == null)
            return;

        for(int i = 0; i < panelright.length; ++i){
            // Five places per row. For 7008, slot 4 is cleared and slots 3 to 0 show 7, 0, 0 and
            // 8.
            if(rightPanelNum[i] >= 10000) {
                if(SnsCalleRen.mInstance.IsEasyItemUI())
                    panelright[i][4].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), easyUISegID[(rightPanelNum[i] / 10000) % 10])));
                else
                    panelright[i][4].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), segID[(rightPanelNum[i] / 10000) % 10])));
            }
            else
                panelright[i][4].setBackgroundDrawable(null);

            if (rightPanelNum[i] >= 1000) {
                if(SnsCalleRen.mInstance.IsEasyItemUI())
                    panelright[i][3].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), easyUISegID[(rightPanelNum[i] / 1000) % 10])));
                else
                    panelright[i][3].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), segID[(rightPanelNum[i] / 1000) % 10])));
            } else
                panelright[i][3].setBackgroundDrawable(null);

            if (rightPanelNum[i] >= 100) {
                if(SnsCalleRen.mInstance.IsEasyItemUI())
                    panelright[i][2].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), easyUISegID[(rightPanelNum[i] / 100) % 10])));
                else
                    panelright[i][2].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), segID[(rightPanelNum[i] / 100) % 10])));
            } else
                panelright[i][2].setBackgroundDrawable(null);

            if (rightPanelNum[i] >= 10) {
                if(SnsCalleRen.mInstance.IsEasyItemUI())
                    panelright[i][1].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), easyUISegID[(rightPanelNum[i] / 10) % 10])));
                else
                    panelright[i][1].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), segID[(rightPanelNum[i] / 10) % 10])));
            } else
                panelright[i][1].setBackgroundDrawable(null);

            // The ones digit is always drawn, so a value of 0 shows a single 0.
            if(SnsCalleRen.mInstance.IsEasyItemUI())
                panelright[i][0].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), easyUISegID[rightPanelNum[i] % 10])));
            else
                panelright[i][0].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), segID[rightPanelNum[i] % 10])));
        }
    }

    /**
     * Adds views in a fixed order: the 208x64 base mask at 232,64, then at most one SP overlay and
     * one end overlay, then the four mask digits. Later children are drawn above earlier ones, so
     * the digits end up on top. Each call adds a new set of views.
     */
    public void  CreateMaskPanel(int sp_panel, int end_panel) {

        ImageView mask = maskPanel = new ImageView(mContext);
        mask.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_mask_pa)));
        mPanelView.addView(mask, SnsCalleRen.mInstance.CreateParams(208, 64, 232, 64, 0, 0, true));

        // Unknown sp_panel values fall through with no overlay added.
        switch (sp_panel) {
            case SPMode_NONE:
                break;
            case SPMode_GAME:
                ImageView rep_g = maskGame = new ImageView(mContext);
                rep_g.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_zan_g)));
                mPanelView.addView(rep_g, SnsCalleRen.mInstance.CreateParams(104, 32, 336, 64, 0, 0, true));
                break;
            case SPMode_SEC:
                ImageView rep_s = maskSec = new ImageView(mContext);
                rep_s.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_zan_s)));
                mPanelView.addView(rep_s, SnsCalleRen.mInstance.CreateParams(104, 32, 336, 64, 0, 0, true));
                break;
        }

        // Unknown end_panel values add no end overlay, the same as EndMode_NONE.
        switch(end_panel) {
            case EndMode_NONE:
                break;
            case EndMode_BB:
                ImageView bb = maskBb = new ImageView(mContext);
                bb.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_end_bb)));
                mPanelView.addView(bb, SnsCalleRen.mInstance.CreateParams(96, 24, 240, 88, 0, 0, true));
                break;
            case EndMode_RB:
                ImageView rb = maskRb = new ImageView(mContext);
                rb.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_end_rb)));
                mPanelView.addView(rb, SnsCalleRen.mInstance.CreateParams(96, 24, 240, 88, 0, 0, true));
                break;
            case EndMode_CT:
                ImageView ct = maskCt = new ImageView(mContext);
                ct.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_end_ct)));
                mPanelView.addView(ct, SnsCalleRen.mInstance.CreateParams(96, 24, 240, 88, 0, 0, true));
                break;
            case EndMode_REP:
                ImageView end = maskRep = new ImageView(mContext);
                end.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dp_end_re)));
                mPanelView.addView(end, SnsCalleRen.mInstance.CreateParams(96, 24, 240, 88, 0, 0, true));
                break;
        }

        // Called last so the digit slots are drawn above the base mask and the overlays.
        SetMaskPanel();
    }

    /**
     * Public, so it can run without CreateMaskPanel. Each call replaces panelmask with four new
     * empty slots and adds them to the layout.
     */
    public void SetMaskPanel(){
        panelmask = new ImageView[4];
        for(int i = 0; i < panelmask.length; ++i){
            panelmask[i] = new ImageView(mContext);
            mPanelView.addView(panelmask[i],
                    SnsCalleRen.mInstance.CreateParams(20, 28, 402 - i * 18, 88, 0, 0, true));
        }
    }

    /**
     * Draws GetSPPanelNum in the four mask slots with leading zeros blanked. For 42, slots 1 and 0
     * show 4 and 2, and slots 3 and 2 are cleared. Values of 10000 or more show only their low
     * four digits. SetMaskPanel must have run first.
     */
    public void ChangeMaskPanel(){
        int spNum = SnsCalleRen.mInstance.GetSPPanelNum();
        // Slot 3 holds the thousands digit, taken with % 10 so only that place shows.
        if(spNum >= 1000) {
            if(SnsCalleRen.mInstance.IsEasyItemUI())
                panelmask[3].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), easyUISegID[(spNum / 1000) % 10])));
            else
                panelmask[3].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), segID[(spNum / 1000) % 10])));
        }
        else
            panelmask[3].setBackgroundDrawable(null);

        if (spNum >= 100) {
            if(SnsCalleRen.mInstance.IsEasyItemUI())
                panelmask[2].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), easyUISegID[(spNum / 100) % 10])));
            else
                panelmask[2].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), segID[(spNum / 100) % 10])));
        } else
            panelmask[2].setBackgroundDrawable(null);

        if (spNum >= 10) {
            if(SnsCalleRen.mInstance.IsEasyItemUI())
                panelmask[1].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), easyUISegID[(spNum / 10) % 10])));
            else
                panelmask[1].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), segID[(spNum / 10) % 10])));
        } else
            panelmask[1].setBackgroundDrawable(null);

        // The ones slot is always drawn, so 0 shows as a single 0.
        if(SnsCalleRen.mInstance.IsEasyItemUI())
            panelmask[0].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), easyUISegID[spNum % 10])));
        else
            panelmask[0].setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), segID[spNum % 10])));
    }

    /**
     * GONE rather than INVISIBLE, so a hidden panel takes no space in its parent. After Dispose
     * this does nothing.
     */
    public void SetVisible(boolean visible){
        if(mPanelView != null)
            mPanelView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Visibility is not set here; the listener sets the panel visible when the animation starts.
     */
    public void SlideIn(){
        if(mPanelView != null)
            mPanelView.startAnimation(inAnimation);
    }

    /**
     * The listener hides the panel when this animation ends.
     */
    public void SlideOut(){
        if(mPanelView != null)
            mPanelView.startAnimation(outAnimation);
    }

    /**
     * The listener calls this when either animation ends.
     */
    public void ClearAnimation(){
        if(mPanelView != null)
            mPanelView.clearAnimation();
    }

    /**
     * Removes the background and all child views, then drops the layout. After this, SetVisible,
     * SlideIn, SlideOut and ClearAnimation do nothing, and mInstance still refers to this object.
     */
    public void Dispose(){
        if(mPanelView != null){
            mPanelView.setBackgroundDrawable(null);
            mPanelView.removeAllViews();
            mPanelView = null;
        }
    }
}
