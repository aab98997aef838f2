/*
 * Builds a white ad card entirely in code from an AdItem, picking one of seven layouts by the
 * item's style string, then reports a show event and wires click and close handling. The full
 * constructor checks the requested ADSize, converts it to pixels and writes those pixels back into
 * the same ADSize object, builds the child tree for the style, then calls that style's sizing
 * helper. Each helper casts the children's layout parameters, so it must run after the children
 * are added. initOperation runs last: it attaches the listeners, fires onADExposure and appends
 * the view to the caller's list.
 */
package com.yf.ads.ad.nativ;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yf.ads.R;
import com.yf.ads.ad.util.AppLogMessageMgr;
import com.yf.ads.ad.util.MResourceUtils;
import com.yf.ads.ad.util.AdClickChecker;
import com.yf.ads.ad.util.ApkDownloader;
import com.yf.ads.ad.util.ClickThrottle;
import com.yf.ads.ad.util.DensityUtil;
import com.yf.ads.ad.util.StringUtils;
import com.yf.ads.ad.util.ViewUtil;
import com.yf.ads.comm.click.ClickTracker;
import com.yf.ads.comm.model.AdExtraInfo;
import com.yf.ads.comm.model.AdItem;
import com.yf.ads.comm.base.WebViewActivity;

import java.util.List;

/**
 * 原生模板广告View
 */
public class NativeExpress57ADView extends FrameLayout {

    /**
     * Codes are compared with equals against AdItem.getStyle(), so they are strings, not numbers.
     * "2" and "3" share one constructor branch, as do "5" and "6". A style matching none of them
     * leaves the root layout unattached and builds no visible children, but the show report and
     * initOperation still run.
     */
    private interface NativeStyle {
        String TOP_PIC = "0";// 图片在上、正文在下
        String BOTTOM_PIC = "1";// 正文在上、图片在下
        String RIGHT_PIC = "3";// 3-代表左侧正文＋右侧图片 左正右图
        String LEFT_PIC = "2";// 2-代表右侧正文＋左侧图片 右正左图
        String DOUBLE_PIC = "4";
        String HORIZONTAL_PIC = "5";//横幅样式
        String VERTICAL_PIC = "6";//对联样式
    }

    /**
     * Receives onNoAD, onADExposure, onADClicked, onADLeftApplication and onADClosed. Every call
     * site checks it for null, so a null listener only silences the callbacks.
     */
    private NativeExpress57ADListener mNativeExpress57ADListener;
    /**
     * The only child added directly to this FrameLayout. Its orientation is vertical for styles 0,
     * 1, 4, 5 and 6, and horizontal for 2 and 3.
     */
    private LinearLayout mRootLayout;

    private TextView mTvDescribe;//描述
    private ImageView mIvCover; //封面
    /**
     * Created only for style "4" and null in every other style.
     */
    private ImageView mIvDownload;//双文双图的下载按钮
    private ImageView mIvIcon; //广告logo
    /**
     * Shows a close icon in styles 0 to 3. In style "4" it holds the advertiser logo instead, and
     * in styles 5 and 6 it is never created.
     */
    private ImageView mIvClose; //广告关闭按钮
    private TextView mTvAdName; //广告名称
    /**
     * Exists only in style "4", as a full-width row under the cover holding mIvDownload at its
     * right edge.
     */
    private RelativeLayout mRLDownload;
    /**
     * In styles 0 to 4 this is the bar holding icon, name and close or logo. In styles 5 and 6 it
     * is the cover frame itself, sized by aspect ratio, with the icon laid over the picture.
     */
    private RelativeLayout mRlADInformation; //广告信息,图标+名称+关闭按钮
    /**
     * Exists only in styles 2 and 3: the block beside the cover that stacks the description over
     * the info bar.
     */
    private RelativeLayout mRLHorizontalPicTxt;//右正左图、左正右图

    /**
     * After the constructor runs, the width is in pixels and the height is either pixels or
     * WRAP_CONTENT (-2). All sizing helpers rely on the width already being in pixels.
     */
    private ADSize mAdSize; //NativeExpressView大小
    private AdItem mData; //资源
    /**
     * Kept so initOperation and showClose can tell whether mIvClose is a real close button.
     */
    private String mNativeStyle;

    /**
     * Each params field is fetched from a child after that child has been added, edited, then set
     * back. They are reassigned per style and only hold the last object fetched.
     */
    private LinearLayout.LayoutParams mRLLinearDownloadParams;
    private LinearLayout.LayoutParams mTvLinearDescribeParams;
    private RelativeLayout.LayoutParams mIvRelativeDownloadParams;
    private RelativeLayout.LayoutParams mTvRelativeAdNameParams;
    private RelativeLayout.LayoutParams mIvRelativeCloseParams;
    private RelativeLayout.LayoutParams mIvRelativeIconParams;
    private RelativeLayout.LayoutParams mRelativeADInformationParams;
    private RelativeLayout.LayoutParams mIvRelativeCoverParams;
    private LinearLayout.LayoutParams mIvLinearCoverParams;
    private LinearLayout.LayoutParams mRLLinearADInformationParams;
    private LinearLayout.LayoutParams mRLLinearHorizontalPicTxtParams;
    private LinearLayout.LayoutParams mLlLinearRootParams;


    /**
     * The XML constructors only call super and set no data, size or children. A view inflated this
     * way stays empty, and showClose does nothing on it because mIvClose is null.
     */
    public NativeExpress57ADView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeExpress57ADView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Preconditions for a size that passes the checks: context must be an Activity, because the
     * show report casts it. data, data.getCreative(), adSize and list must be non-null, and
     * adExtraInfo must be non-null for style "4", the only style that reads it.
     */
    public NativeExpress57ADView(@NonNull Context context, ADSize adSize, AdItem data,
                                 NativeExpress57ADListener listener,
                                 List<NativeExpress57ADView> list,
                                 AdExtraInfo adExtraInfo) {
        this(context, null, 0);
        mNativeExpress57ADListener = listener;
        mData = data;
        mAdSize = adSize;
        mNativeStyle = data.getStyle();
        // When a listener is present, a width of 0 or -2 (WRAP_CONTENT) is reported as error -8
        // and nothing is built. MATCH_PARENT is -1 and passes on to the conversion below.
        if (adSize.getWidth() <= 0 && adSize.getWidth() != ViewGroup.LayoutParams.MATCH_PARENT && listener != null) {
            listener.onNoAD(new AdError(-8, "宽度不正确，请重新调整"));
        } else if (adSize.getHeight() <= 0 && adSize.getHeight() != ViewGroup.LayoutParams.WRAP_CONTENT && listener != null) {
            listener.onNoAD(new AdError(-8, "高度不正确，请重新调整"));
        } else {
            int imgWidth, imgHeight;
            // MATCH_PARENT (-1) is smaller than any screen width, so it is excluded here
            // explicitly to reach the full-screen branch. For example, 300 dp on a 360 dp screen
            // at density 3 gives 900 px, while 400 dp or MATCH_PARENT gives the screen width in
            // pixels, such as 1080.
            if (adSize.getWidth() < DensityUtil.getScreenWidthDp(context) && adSize.getWidth() != ViewGroup.LayoutParams.MATCH_PARENT) {
                imgWidth = DensityUtil.dip2px(context, adSize.getWidth());//像素宽
                // Stores pixels back into the caller's ADSize object, so the caller now holds
                // pixel values too.
                adSize.setWidth(imgWidth);
            } else {
                imgWidth = DensityUtil.getScreenWidthPx(context);
                adSize.setWidth(imgWidth);
            }

            // WRAP_CONTENT is kept as -2 and is not written back, so mAdSize's height stays -2 in
            // that case.
            if (adSize.getHeight() == ViewGroup.LayoutParams.WRAP_CONTENT) {
                imgHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                imgHeight = DensityUtil.dip2px(context, adSize.getHeight());//像素高
                adSize.setHeight(imgHeight);
            }

            setLayoutParams(new FrameLayout.LayoutParams(imgWidth, imgHeight));
            // Goes through the overridden setBackgroundColor, which paints white whatever value it
            // receives.
            setBackgroundColor(Color.parseColor("#FFFFFF"));
            // Created for every style, but attached to this view only inside a matching branch.
            mRootLayout = new LinearLayout(getContext());
            AppLogMessageMgr.e(mData.getDescription());
            if (NativeStyle.TOP_PIC.equals(data.getStyle())) {
                mRootLayout.setOrientation(LinearLayout.VERTICAL);
                mLlLinearRootParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mRootLayout.setLayoutParams(mLlLinearRootParams);
                addView(mRootLayout);

                mTvDescribe = new TextView(getContext());
                mIvCover = new ImageView(getContext());
                mIvIcon = new ImageView(getContext());
                mIvClose = new ImageView(getContext());
                mTvAdName = new TextView(getContext());
                mRlADInformation = new RelativeLayout(getContext());

                // The description shows at most two lines, with an ellipsis at the end.
                mTvDescribe.setMaxLines(2);
                mTvDescribe.setEllipsize(TextUtils.TruncateAt.END);
                mTvDescribe.setTextColor(Color.parseColor("#000000"));

                // The order of these addView calls sets the vertical order: cover, then
                // description, then info bar.
                mRootLayout.addView(mIvCover);
                mRootLayout.addView(mTvDescribe);
                mRootLayout.addView(mRlADInformation);

                mRlADInformation.addView(mIvIcon);
                mRlADInformation.addView(mTvAdName);
                mRlADInformation.addView(mIvClose);

                // addView without params gave mIvClose RelativeLayout's default params, which is
                // what makes this cast succeed. Fetching them before the child is added would
                // return null. The 40 is in raw pixels, not dp.
                mIvRelativeCloseParams = (RelativeLayout.LayoutParams) mIvClose.getLayoutParams();
                mIvRelativeCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mIvRelativeCloseParams.addRule(RelativeLayout.CENTER_VERTICAL);
                mIvRelativeCloseParams.width = 40;
                mIvRelativeCloseParams.height = 40;
                mIvClose.setLayoutParams(mIvRelativeCloseParams);

                mIvRelativeIconParams = (RelativeLayout.LayoutParams) mIvIcon.getLayoutParams();
                mIvRelativeIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
                mIvIcon.setLayoutParams(mIvRelativeIconParams);
                // The id must be set before the name's RIGHT_OF rule reads it. Read earlier, getId
                // returns NO_ID and the rule would not anchor to the icon.
                mIvIcon.setId(R.id.native_express_ads_icon_name);

                mTvRelativeAdNameParams = (RelativeLayout.LayoutParams) mTvAdName.getLayoutParams();
                mTvRelativeAdNameParams.addRule(RelativeLayout.CENTER_VERTICAL);
                mTvRelativeAdNameParams.addRule(RelativeLayout.RIGHT_OF, mIvIcon.getId());//广告名称显示在icon右侧
                mTvRelativeAdNameParams.leftMargin = 8;
                mTvAdName.setLayoutParams(mTvRelativeAdNameParams);
                // TextView.setTextSize(float) takes sp units.
                mTvAdName.setTextSize(12);
                mIvClose.setImageBitmap(MResourceUtils.getImageFromAssetsFile(context, "ads_icon_back.png"));
                mIvIcon.setImageBitmap(MResourceUtils.getImageFromAssetsFile(context, "ads_icon_advertisement.png"));
                // Sizes the cover and margins from mAdSize's pixel width. It depends on the
                // children added above already being in place.
                initTopPicView();
            } else if (NativeStyle.BOTTOM_PIC.equals(data.getStyle())) {
                mRootLayout.setOrientation(LinearLayout.VERTICAL);
                mLlLinearRootParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mRootLayout.setLayoutParams(mLlLinearRootParams);
                addView(mRootLayout);

                mTvDescribe = new TextView(getContext());
                mIvCover = new ImageView(getContext());
                mIvIcon = new ImageView(getContext());
                mIvClose = new ImageView(getContext());
                mTvAdName = new TextView(getContext());
                mRlADInformation = new RelativeLayout(getContext());

                mTvDescribe.setMaxLines(2);
                mTvDescribe.setEllipsize(TextUtils.TruncateAt.END);
                mTvDescribe.setTextColor(Color.parseColor("#000000"));

                // Same tree as style "0", but the description is added first, so the text sits
                // above the cover.
                mRootLayout.addView(mTvDescribe);
                mRootLayout.addView(mIvCover);
                mRootLayout.addView(mRlADInformation);

                mRlADInformation.addView(mIvIcon);
                mRlADInformation.addView(mTvAdName);
                mRlADInformation.addView(mIvClose);

                mIvRelativeCloseParams = (RelativeLayout.LayoutParams) mIvClose.getLayoutParams();
                mIvRelativeCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mIvRelativeCloseParams.addRule(RelativeLayout.CENTER_VERTICAL);
                mIvRelativeCloseParams.width = 40;
                mIvRelativeCloseParams.height = 40;
                mIvClose.setLayoutParams(mIvRelativeCloseParams);

                mIvRelativeIconParams = (RelativeLayout.LayoutParams) mIvIcon.getLayoutParams();
                mIvRelativeIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
                mIvIcon.setLayoutParams(mIvRelativeIconParams);
                mIvIcon.setId(R.id.native_express_ads_icon_name);

                mTvRelativeAdNameParams = (RelativeLayout.LayoutParams) mTvAdName.getLayoutParams();
                mTvRelativeAdNameParams.addRule(RelativeLayout.CENTER_VERTICAL);
                mTvRelativeAdNameParams.addRule(RelativeLayout.RIGHT_OF, mIvIcon.getId());//广告名称显示在icon右侧
                mTvRelativeAdNameParams.leftMargin = 8;
                mTvAdName.setLayoutParams(mTvRelativeAdNameParams);
                mTvAdName.setTextSize(12);
                mIvClose.setImageBitmap(MResourceUtils.getImageFromAssetsFile(context, "ads_icon_back.png"));
                mIvIcon.setImageBitmap(MResourceUtils.getImageFromAssetsFile(context, "ads_icon_advertisement.png"));
                initBottomPicView();
            } else if (NativeStyle.LEFT_PIC.equals(data.getStyle()) || NativeStyle.RIGHT_PIC.equals(data.getStyle())) {
                if (NativeStyle.RIGHT_PIC.equals(data.getStyle())) {
                    mRootLayout.setOrientation(LinearLayout.HORIZONTAL);
                    mLlLinearRootParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mLlLinearRootParams.gravity = Gravity.CENTER_HORIZONTAL;
                    mRootLayout.setLayoutParams(mLlLinearRootParams);
                    addView(mRootLayout);
                    mRootLayout.setPadding(30, 30, 30, 30);

                    mRLHorizontalPicTxt = new RelativeLayout(getContext());
                    mTvDescribe = new TextView(getContext());
                    mIvCover = new ImageView(getContext());
                    mIvIcon = new ImageView(getContext());
                    mIvClose = new ImageView(getContext());
                    mTvAdName = new TextView(getContext());
                    mRlADInformation = new RelativeLayout(getContext());

                    // Side-by-side styles allow up to four description lines.
                    // setIncludeFontPadding(false) drops the extra font padding above and below
                    // the text.
                    mTvDescribe.setMaxLines(4);
                    mTvDescribe.setEllipsize(TextUtils.TruncateAt.END);
                    mTvDescribe.setTextColor(Color.parseColor("#000000"));
                    mTvDescribe.setIncludeFontPadding(false);

                    // Inside this branch the style is always "3", so the text block is added first
                    // (left) and the cover second (right).
                    if (NativeStyle.RIGHT_PIC.equals(data.getStyle())) {//左正右图
                        mRootLayout.addView(mRLHorizontalPicTxt);
                        mRootLayout.addView(mIvCover);
                    } else {
                        mRootLayout.addView(mIvCover);
                        mRootLayout.addView(mRLHorizontalPicTxt);
                    }

                    // The text block stacks the description at its top, and the helper pins the
                    // info bar to its bottom.
                    mRLHorizontalPicTxt.addView(mTvDescribe);
                    mRLHorizontalPicTxt.addView(mRlADInformation);

                    mRlADInformation.addView(mIvIcon);
                    mRlADInformation.addView(mTvAdName);
                    mRlADInformation.addView(mIvClose);

                    mIvRelativeCloseParams = (RelativeLayout.LayoutParams) mIvClose.getLayoutParams();
                    mIvRelativeCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    mIvRelativeCloseParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    mIvRelativeCloseParams.width = 40;
                    mIvRelativeCloseParams.height = 40;
                    mIvClose.setLayoutParams(mIvRelativeCloseParams);

                    mIvRelativeIconParams = (RelativeLayout.LayoutParams) mIvIcon.getLayoutParams();
                    mIvRelativeIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    mIvIcon.setLayoutParams(mIvRelativeIconParams);
                    mIvIcon.setId(R.id.native_express_ads_icon_name);

                    mTvRelativeAdNameParams = (RelativeLayout.LayoutParams) mTvAdName.getLayoutParams();
                    mTvRelativeAdNameParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    mTvRelativeAdNameParams.addRule(RelativeLayout.RIGHT_OF, mIvIcon.getId());//广告名称显示在icon右侧
                    // In these styles the gap between icon and name comes from 8 px of padding
                    // rather than a margin.
                    mTvAdName.setPadding(8, 0, 0, 0);
                    mTvAdName.setLayoutParams(mTvRelativeAdNameParams);
                    mTvAdName.setTextSize(12);
                    mIvClose.setImageBitmap(MResourceUtils.getImageFromAssetsFile(context, "ads_icon_back.png"));
                    mIvIcon.setImageBitmap(MResourceUtils.getImageFromAssetsFile(context, "ads_icon_advertisement.png"));
                    rightPicView();
                } else {
                    mRootLayout.setOrientation(LinearLayout.HORIZONTAL);
                    mLlLinearRootParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mLlLinearRootParams.gravity = Gravity.CENTER_HORIZONTAL;
                    mRootLayout.setLayoutParams(mLlLinearRootParams);
                    addView(mRootLayout);
                    mRootLayout.setPadding(30, 30, 30, 30);

                    mRLHorizontalPicTxt = new RelativeLayout(getContext());
                    mTvDescribe = new TextView(getContext());
                    mIvCover = new ImageView(getContext());
                    mIvIcon = new ImageView(getContext());
                    mIvClose = new ImageView(getContext());
                    mTvAdName = new TextView(getContext());
                    mRlADInformation = new RelativeLayout(getContext());

                    mTvDescribe.setMaxLines(4);
                    mTvDescribe.setEllipsize(TextUtils.TruncateAt.END);
                    mTvDescribe.setTextColor(Color.parseColor("#000000"));
                    mTvDescribe.setIncludeFontPadding(false);

                    // Inside this branch the style is "2", so the cover is added first (left) and
                    // the text block second (right).
                    if (NativeStyle.RIGHT_PIC.equals(data.getStyle())) {//左正右图
                        mRootLayout.addView(mRLHorizontalPicTxt);
                        mRootLayout.addView(mIvCover);
                    } else {
                        mRootLayout.addView(mIvCover);
                        mRootLayout.addView(mRLHorizontalPicTxt);
                    }

                    mRLHorizontalPicTxt.addView(mTvDescribe);
                    mRLHorizontalPicTxt.addView(mRlADInformation);

                    mRlADInformation.addView(mIvIcon);
                    mRlADInformation.addView(mTvAdName);
                    mRlADInformation.addView(mIvClose);

                    mIvRelativeCloseParams = (RelativeLayout.LayoutParams) mIvClose.getLayoutParams();
                    mIvRelativeCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    mIvRelativeCloseParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    mIvRelativeCloseParams.width = 40;
                    mIvRelativeCloseParams.height = 40;
                    mIvClose.setLayoutParams(mIvRelativeCloseParams);

                    mIvRelativeIconParams = (RelativeLayout.LayoutParams) mIvIcon.getLayoutParams();
                    mIvRelativeIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    mIvIcon.setLayoutParams(mIvRelativeIconParams);
                    mIvIcon.setId(R.id.native_express_ads_icon_name);

                    mTvRelativeAdNameParams = (RelativeLayout.LayoutParams) mTvAdName.getLayoutParams();
                    mTvRelativeAdNameParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    mTvRelativeAdNameParams.addRule(RelativeLayout.RIGHT_OF, mIvIcon.getId());//广告名称显示在icon右侧
                    mTvAdName.setPadding(8, 0, 0, 0);
                    mTvAdName.setLayoutParams(mTvRelativeAdNameParams);
                    mTvAdName.setTextSize(12);
                    mIvClose.setImageBitmap(MResourceUtils.getImageFromAssetsFile(context, "ads_icon_back.png"));
                    mIvIcon.setImageBitmap(MResourceUtils.getImageFromAssetsFile(context, "ads_icon_advertisement.png"));
                    leftPicView();
                }
            } else if (NativeStyle.DOUBLE_PIC.equals(data.getStyle())) {
                // Top-down order for style "4": info bar, description, cover, then the download
                // row.
                mRootLayout.setOrientation(LinearLayout.VERTICAL);
                mLlLinearRootParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mLlLinearRootParams.gravity = Gravity.CENTER_HORIZONTAL;
                mRootLayout.setLayoutParams(mLlLinearRootParams);
                addView(mRootLayout);
                mRootLayout.setPadding(30, 30, 30, 30);
                mRlADInformation = new RelativeLayout(getContext());
                mIvCover = new ImageView(getContext());
                mIvDownload = new ImageView(getContext());
                mTvDescribe = new TextView(getContext());
                mRLDownload = new RelativeLayout(getContext());

                mRootLayout.addView(mRlADInformation);
                mRootLayout.addView(mTvDescribe);
                mRootLayout.addView(mIvCover);
                mRootLayout.addView(mRLDownload);

                mIvClose = new ImageView(getContext());
                mTvAdName = new TextView(getContext());
                mIvIcon = new ImageView(getContext());

                // Only the order of the children is set here. doublePicDoubleText later places the
                // logo (mIvClose) at the left, the name in the middle and the icon at the right.
                mRlADInformation.addView(mIvClose);
                mRlADInformation.addView(mTvAdName);
                mRlADInformation.addView(mIvIcon);

                // Fetched here because the children were just added. doublePicDoubleText edits
                // mTvLinearDescribeParams without fetching it again, so this must stay before that
                // call.
                mTvLinearDescribeParams = (LinearLayout.LayoutParams) mTvDescribe.getLayoutParams();
                mRLLinearDownloadParams = (LinearLayout.LayoutParams) mRLDownload.getLayoutParams();

                mRLLinearDownloadParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mRLLinearDownloadParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // A 30 px gap between the cover and the download row.
                mRLLinearDownloadParams.topMargin = 30;//与封面的间距
                mRLDownload.setLayoutParams(mRLLinearDownloadParams);
                mRLDownload.addView(mIvDownload);
                // The only place adExtraInfo is used, to read the logo URL.
                doublePicDoubleText(adExtraInfo);
            } else if (NativeStyle.HORIZONTAL_PIC.equals(data.getStyle()) || NativeStyle.VERTICAL_PIC.equals(data.getStyle())) {
                // Styles "5" and "6" show only the picture and the icon, with no description or
                // name.
                mRootLayout.setOrientation(LinearLayout.VERTICAL);
                mLlLinearRootParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mLlLinearRootParams.gravity = Gravity.CENTER_HORIZONTAL;
                mRootLayout.setLayoutParams(mLlLinearRootParams);
                addView(mRootLayout);

                mRlADInformation = new RelativeLayout(getContext());
                mRootLayout.addView(mRlADInformation);

                mRLLinearADInformationParams = (LinearLayout.LayoutParams) mRlADInformation.getLayoutParams();
                // The frame takes the pixel width computed above, and its height comes from the
                // aspect ratio.
                mRLLinearADInformationParams.width = imgWidth;
                if (NativeStyle.HORIZONTAL_PIC.equals(data.getStyle())) {//横幅样式
                    // 16:9 banner: a 1080 px width gives (int) 607.5 = 607 px of height.
                    mRLLinearADInformationParams.height = (int) (imgWidth * 9 / 16.0);
                } else {
                    // 2:3 portrait: a 1080 px width gives 1620 px of height.
                    mRLLinearADInformationParams.height = (int) (imgWidth * 3 / 2.0);
                }
                mRlADInformation.setLayoutParams(mRLLinearADInformationParams);

                // The cover fills the whole frame.
                mIvCover = new ImageView(getContext());
                mRlADInformation.addView(mIvCover);
                mIvRelativeCoverParams = (RelativeLayout.LayoutParams) mIvCover.getLayoutParams();
                mIvRelativeCoverParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mIvRelativeCoverParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mIvCover.setLayoutParams(mIvRelativeCoverParams);


                // Added after the cover, so it draws on top of it, in the frame's bottom-right
                // corner.
                mIvIcon = new ImageView(getContext());
                mRlADInformation.addView(mIvIcon);
                mIvRelativeIconParams = (RelativeLayout.LayoutParams) mIvIcon.getLayoutParams();
                mIvRelativeIconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mIvRelativeIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mIvRelativeIconParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mIvRelativeIconParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                mIvIcon.setLayoutParams(mIvRelativeIconParams);
                mIvIcon.setImageBitmap(MResourceUtils.getImageFromAssetsFile(context, "ads_icon_advertisement.png"));

                // The picture is loaded here directly because these styles have no sizing helper.
                ImageLoader.getInstance().displayImage(data.getCreative().getImageUrl(), mIvCover);
            }
            //曝光上传
            new ClickTracker((Activity) context, data.getCreative().getTrackId(), data.getPositionId(), data.getRequestId(), "show");
            // Must come after the tree is built, since it reads mIvClose and mNativeStyle to
            // decide whether to attach a close action.
            initOperation(list);
        }


    }

    /**
     * 设置双文+双图
     */
    private void doublePicDoubleText(AdExtraInfo adExtraInfo) {
        // 下载键宽度 = native宽度 ÷ 7
        int iconSize = (int) (mAdSize.getWidth() / 7f);
        // iconSize is one seventh of the pixel width; 1080 gives 154. The download button is then
        // 107 px high and 215 px wide (0.7 and 1.4 times iconSize, truncated). The cast works
        // because mIvDownload was added to mRLDownload beforehand.
        mIvRelativeDownloadParams = (RelativeLayout.LayoutParams) mIvDownload.getLayoutParams();
        mIvRelativeDownloadParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mIvRelativeDownloadParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mIvRelativeDownloadParams.height = (int) (iconSize * 0.7);
        mIvRelativeDownloadParams.width = (int) (iconSize * 1.4);
        mIvDownload.setLayoutParams(mIvRelativeDownloadParams);

        // These params were fetched by the constructor after the description was added.
        mTvLinearDescribeParams.gravity = Gravity.LEFT;
        mTvLinearDescribeParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mTvLinearDescribeParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mTvDescribe.setLayoutParams(mTvLinearDescribeParams);
        mTvDescribe.setTextSize(13);
        mTvDescribe.setMaxLines(4);
        mTvDescribe.setEllipsize(TextUtils.TruncateAt.END);
        mTvDescribe.setTextColor(Color.parseColor("#000000"));
        // 30 px of padding above and below separates the text from the info bar and the cover.
        mTvDescribe.setPadding(0, 30, 0, 30);

        mTvAdName.setTextColor(Color.parseColor("#000000"));

        // Ids are assigned before the name's RIGHT_OF and LEFT_OF rules read them.
        mIvClose.setId(R.id.native_express_ads_logo_name);
        mIvIcon.setId(R.id.native_express_ads_icon_name);


        mRLLinearADInformationParams = (LinearLayout.LayoutParams) mRlADInformation.getLayoutParams();
        mTvRelativeAdNameParams = (RelativeLayout.LayoutParams) mTvAdName.getLayoutParams();
        mIvRelativeIconParams = (RelativeLayout.LayoutParams) mIvIcon.getLayoutParams();
        mIvRelativeCloseParams = (RelativeLayout.LayoutParams) mIvClose.getLayoutParams();

        // The logo is a square of iconSize, 154 px at a 1080 px width. With no horizontal rule it
        // sits at the bar's left edge.
        mIvRelativeCloseParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mIvRelativeCloseParams.width = iconSize;
        mIvRelativeCloseParams.height = iconSize;
        mIvClose.setLayoutParams(mIvRelativeCloseParams);

        mIvRelativeIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mIvRelativeIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mIvIcon.setLayoutParams(mIvRelativeIconParams);

        mTvRelativeAdNameParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mTvRelativeAdNameParams.addRule(RelativeLayout.RIGHT_OF, mIvClose.getId());//广告名称显示在logo右侧
        mTvRelativeAdNameParams.addRule(RelativeLayout.LEFT_OF, mIvIcon.getId());
        mRlADInformation.setLayoutParams(mTvRelativeAdNameParams);


        // The info bar spans the full inner width and wraps its height.
        mRLLinearADInformationParams.gravity = Gravity.CENTER_HORIZONTAL;
        mRLLinearADInformationParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mRLLinearADInformationParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mRlADInformation.setLayoutParams(mRLLinearADInformationParams);
        // In this style mIvClose shows the logo fetched from adExtraInfo's URL, not a close icon.
        ImageLoader.getInstance().displayImage(adExtraInfo.getLogoUrl(), mIvClose);
        mTvAdName.setText(mData.getAdName());
        mIvIcon.setImageBitmap(MResourceUtils.getImageFromAssetsFile(getContext(), "ads_icon_advertisement.png"));
        mIvDownload.setImageBitmap(MResourceUtils.getImageFromAssetsFile(getContext(), "ads_icon_57down_load.png"));
        mTvDescribe.setText(mData.getDescription());

        mIvLinearCoverParams = (LinearLayout.LayoutParams) mIvCover.getLayoutParams();
        // 60 is the root's 30 px padding on each side, so the cover fits inside it. A width of
        // 1080 gives a cover of 1020 by (int) 573.75 = 573 px, which is 16:9.
        int coverWidth = mAdSize.getWidth() - 60;
        mIvLinearCoverParams.height = (int) (coverWidth * 9 / 16.0);
        mIvLinearCoverParams.width = coverWidth;
        mIvCover.setLayoutParams(mIvLinearCoverParams);

        ImageLoader.getInstance().displayImage(mData.getCreative().getImageUrl(), mIvCover);
    }

    /**
     * 正文在上、图片在下
     */
    private void initBottomPicView() {
        // The cover takes 90% of the width, and the rest splits into equal margins. A width of
        // 1080 gives a cover of 972 px, margins of 54 px, and a 16:9 height of 546 px.
        int coverWidth = (int) (mAdSize.getWidth() * 0.9);
        int margin = (mAdSize.getWidth() - coverWidth) / 2;
        mIvLinearCoverParams = (LinearLayout.LayoutParams) mIvCover.getLayoutParams();
        mIvLinearCoverParams.height = (int) (coverWidth * 9 / 16.0);
        mIvLinearCoverParams.width = coverWidth;
        // Only a bottom margin goes on the cover here. The description above it gets its own top
        // and bottom margins instead.
        mIvLinearCoverParams.bottomMargin = margin;
        mIvLinearCoverParams.gravity = Gravity.CENTER_HORIZONTAL;
        mIvCover.setLayoutParams(mIvLinearCoverParams);
        ImageLoader.getInstance().displayImage(mData.getCreative().getImageUrl(), mIvCover);

        // Casting works only because the constructor added both children to the vertical root
        // before calling this.
        mTvLinearDescribeParams = (LinearLayout.LayoutParams) mTvDescribe.getLayoutParams();
        mRLLinearADInformationParams = (LinearLayout.LayoutParams) mRlADInformation.getLayoutParams();
        mTvLinearDescribeParams.leftMargin = margin;
        mTvLinearDescribeParams.rightMargin = margin;
        mTvLinearDescribeParams.topMargin = margin;
        mTvLinearDescribeParams.bottomMargin = margin;
        mTvDescribe.setLayoutParams(mTvLinearDescribeParams);

        // The info bar gets no top margin, because the cover's bottom margin already separates
        // them.
        mRLLinearADInformationParams.leftMargin = margin;
        mRLLinearADInformationParams.rightMargin = margin;
        mRLLinearADInformationParams.bottomMargin = margin;
        mRlADInformation.setLayoutParams(mRLLinearADInformationParams);
        mTvAdName.setText(mData.getAdName());
        mTvDescribe.setTextSize(16);
        mTvDescribe.setText(mData.getDescription());
    }

    /**
     * Runs once, at the end of the full constructor. It attaches the card click, attaches a close
     * action where the style has one, fires the exposure callback and registers the view in the
     * caller's list.
     */
    private void initOperation(final List<NativeExpress57ADView> list) {

        // The listener is on the whole card, so a tap on any part that does not handle clicks
        // itself counts as an ad click.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both gates must pass before anything happens. A rejected tap sends no click
                // report and no callbacks.
                if (!ClickThrottle.isFastClick() && AdClickChecker.canClick(getContext())) {

                    //上报
                    new ClickTracker((Activity) getContext(), mData.getCreative().getTrackId(), mData.getPositionId(), mData.getRequestId(), "click");

                    // An empty download URL opens the landing page in WebViewActivity, passed
                    // through the "url" extra, and reports leaving the app. Otherwise it hands off
                    // to ApkDownloader and onADLeftApplication is not called.
                    if (StringUtils.isEmpty(mData.getDownloadUrl())) {
                        Intent intent = new Intent(getContext(), WebViewActivity.class);
                        intent.putExtra("url", mData.getLandingUrl());
                        // The click report just above casts this context to Activity, so
                        // startActivity here always runs from an Activity context.
                        getContext().startActivity(intent);
                        if (mNativeExpress57ADListener != null) {
                            mNativeExpress57ADListener.onADLeftApplication(NativeExpress57ADView.this);
                        }
                    } else {
                        ApkDownloader.download(mData.getDownloadUrl(), getContext(), mData.getAdName(), mData.getPackageName());
                    }

                    // Fires on both paths, and after onADLeftApplication on the landing-page path.
                    if (mNativeExpress57ADListener != null) {
                        mNativeExpress57ADListener.onADClicked(NativeExpress57ADView.this);
                    }

                }
            }
        });
        // Only styles 0 to 3 get a close action. In style 4, mIvClose shows the logo. In styles 5
        // and 6, and in a style no branch knows, mIvClose is never created and stays null.
        if (mIvClose != null && !NativeStyle.DOUBLE_PIC.equals(mNativeStyle) &&
                !NativeStyle.HORIZONTAL_PIC.equals(mNativeStyle) &&
                !NativeStyle.VERTICAL_PIC.equals(mNativeStyle)) {
            // The listener is told first, then the card is detached, so the callback still sees
            // the view attached.
            mIvClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNativeExpress57ADListener != null) {
                        mNativeExpress57ADListener.onADClosed(NativeExpress57ADView.this);
                    }
                    ViewUtil.removeFromParent(NativeExpress57ADView.this);
                }
            });
        }

        // Fires synchronously during construction, before the caller can add the view to any
        // parent. It does not wait for the card to appear on screen.
        if (mNativeExpress57ADListener != null) {
            mNativeExpress57ADListener.onADExposure(NativeExpress57ADView.this);
        }
        // The list must be non-null. Each constructed view appends itself once, and destroy leaves
        // the list unchanged.
        list.add(this);
    }

    /**
     * 图片在上、正文在下
     */
    private void initTopPicView() {
        // Same sizing as initBottomPicView. Because the cover is the first child here, it takes
        // both a top and a bottom margin, 54 px each at a 1080 px width.
        int coverWidth = (int) (mAdSize.getWidth() * 0.9);
        int margin = (mAdSize.getWidth() - coverWidth) / 2;
        mIvLinearCoverParams = (LinearLayout.LayoutParams) mIvCover.getLayoutParams();
        mIvLinearCoverParams.height = (int) (coverWidth * 9 / 16.0);
        mIvLinearCoverParams.width = coverWidth;
        mIvLinearCoverParams.topMargin = margin;
        mIvLinearCoverParams.bottomMargin = margin;
        mIvLinearCoverParams.gravity = Gravity.CENTER_HORIZONTAL;
        mIvCover.setLayoutParams(mIvLinearCoverParams);
        ImageLoader.getInstance().displayImage(mData.getCreative().getImageUrl(), mIvCover);

        // The description needs no top margin, because the cover's bottom margin separates them.
        mTvLinearDescribeParams = (LinearLayout.LayoutParams) mTvDescribe.getLayoutParams();
        mRLLinearADInformationParams = (LinearLayout.LayoutParams) mRlADInformation.getLayoutParams();
        mTvLinearDescribeParams.leftMargin = margin;
        mTvLinearDescribeParams.rightMargin = margin;
        mTvLinearDescribeParams.bottomMargin = margin;
        mTvDescribe.setLayoutParams(mTvLinearDescribeParams);

        mRLLinearADInformationParams.leftMargin = margin;
        mRLLinearADInformationParams.rightMargin = margin;
        mRLLinearADInformationParams.bottomMargin = margin;
        mRlADInformation.setLayoutParams(mRLLinearADInformationParams);
        mTvAdName.setText(mData.getAdName());
        mTvDescribe.setTextSize(16);
        mTvDescribe.setText(mData.getDescription());
    }

    /**
     * 右正左图
     */
    private void leftPicView() {
        //封面宽度
        int imgWidth = (int) (mAdSize.getWidth() * 0.37);
        //封面高度,比例2:3
        int imgHeight = (int) (imgWidth * 2.0 / 3.0);

        // The cover is 37% of the width, and its height is two thirds of that. A width of 1080
        // gives a (int) 399.6 = 399 px width and a 266 px height.
        mIvLinearCoverParams = (LinearLayout.LayoutParams) mIvCover.getLayoutParams();
        mIvLinearCoverParams.height = imgHeight;
        mIvLinearCoverParams.width = imgWidth;
        mIvCover.setLayoutParams(mIvLinearCoverParams);

        // The text block comes after the cover in the horizontal root, so MATCH_PARENT fills the
        // rest of the row. Its height equals the cover's, so the bottom-pinned info bar lines up
        // with the cover's bottom edge.
        mRLLinearHorizontalPicTxtParams = (LinearLayout.LayoutParams) mRLHorizontalPicTxt.getLayoutParams();
        mRLLinearHorizontalPicTxtParams.height = imgHeight;
        mRLLinearHorizontalPicTxtParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mRLHorizontalPicTxt.setLayoutParams(mRLLinearHorizontalPicTxtParams);
        // 20 px of left padding keeps the text off the cover beside it.
        mRLHorizontalPicTxt.setPadding(20, 0, 0, 0);

        ImageLoader.getInstance().displayImage(mData.getCreative().getImageUrl(), mIvCover);
        mIvCover.setId(R.id.native_express_ads_cover_name);
        mRelativeADInformationParams = (RelativeLayout.LayoutParams) mRlADInformation.getLayoutParams();
        // Pins the info bar to the bottom of the text block, while the description stays at the
        // top.
        mRelativeADInformationParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mRlADInformation.setLayoutParams(mRelativeADInformationParams);
        mTvAdName.setText(mData.getAdName());
        mTvDescribe.setTextSize(13);
        mTvDescribe.setText(mData.getDescription());
    }

    /**
     * 左正右图
     */
    private void rightPicView() {
        //封面宽度
        int imgWidth = (int) (mAdSize.getWidth() * 0.37);
        //封面高度,比例2:3
        int imgHeight = (int) (imgWidth * 2.0 / 3.0);

        // The text block gets a fixed 58% of the width, 626 px at 1080, followed by the 399 by 266
        // px cover.
        mRLLinearHorizontalPicTxtParams = (LinearLayout.LayoutParams) mRLHorizontalPicTxt.getLayoutParams();
        mRLLinearHorizontalPicTxtParams.height = imgHeight;
        mRLLinearHorizontalPicTxtParams.width = (int) (mAdSize.getWidth() * 0.58);
        mRLHorizontalPicTxt.setLayoutParams(mRLLinearHorizontalPicTxtParams);

        mIvLinearCoverParams = (LinearLayout.LayoutParams) mIvCover.getLayoutParams();
        mIvLinearCoverParams.height = imgHeight;
        mIvLinearCoverParams.width = imgWidth;
        mIvCover.setLayoutParams(mIvLinearCoverParams);

        // Right padding of 2% of the width, 21 px at 1080, keeps the text off the cover on its
        // right.
        mRLHorizontalPicTxt.setPadding(0, 0, (int) (mAdSize.getWidth() * 0.02), 0);
        ImageLoader.getInstance().displayImage(mData.getCreative().getImageUrl(), mIvCover);
        mIvCover.setId(R.id.native_express_ads_cover_name);
        mRelativeADInformationParams = (RelativeLayout.LayoutParams) mRlADInformation.getLayoutParams();
        mRelativeADInformationParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mRlADInformation.setLayoutParams(mRelativeADInformationParams);
        mTvAdName.setText(mData.getAdName());
        mTvDescribe.setTextSize(13);
        mTvDescribe.setText(mData.getDescription());
    }


    /**
     * Detaches the card through ViewUtil.removeFromParent. It does not clear the fields or touch
     * the list the view was added to.
     */
    public void destroy() {
        if (this != null) {
            ViewUtil.removeFromParent(NativeExpress57ADView.this);
        }
    }

    /**
     * Ignores its argument and always paints white, so passing any other color through this method
     * has no effect.
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * 设置是否显示广告关闭按钮
     *
     * @param isShow 是否显示
     */
    public void showClose(boolean isShow) {
        // Has no effect for styles "4", "5" and "6", or when mIvClose was never created. INVISIBLE
        // keeps the button's 40 px space, so the name and icon do not shift when it is hidden.
        if (!NativeStyle.DOUBLE_PIC.equals(mNativeStyle) &&
                !NativeStyle.HORIZONTAL_PIC.equals(mNativeStyle) &&
                !NativeStyle.VERTICAL_PIC.equals(mNativeStyle)) {
            if (mIvClose != null) {
                if (isShow) {
                    mIvClose.setVisibility(VISIBLE);
                } else {
                    mIvClose.setVisibility(INVISIBLE);
                }
            }
        }
    }
}
