/*
 * Shows one promotional event, either as a paged list of salons under an ad image or as a web
 * page, chosen by the "type" value in the page input data (selfData). In list mode, every request
 * goes to the banner or special endpoint depending on isBanner, with the current page number.
 * Pull-to-refresh resets page to 1 and load-more increments it before requesting. Both success
 * callbacks store the response in activityData and call setData, which fills the header image and
 * the list. In web mode a WebView loads activityUrl, and a loading dialog stays up until the first
 * page finishes.
 */
package com.app.choumei.hairstyle.view.home;

import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import cn.com.anaf.inject.FRequestEntity;
import cn.com.anaf.manage.DataManage;
import cn.com.anaf.manage.PageManage;
import cn.com.anaf.model.bean.MyBean;
import cn.com.anaf.util.DialogUtils;

import com.app.choumei.hairstyle.PageDataKey;
import com.app.choumei.hairstyle.R;
import com.app.choumei.hairstyle.business.EBusinessType;
import com.app.choumei.hairstyle.business.LocalBusiness;
import com.app.choumei.hairstyle.inject.PortBusiness;
import com.app.choumei.hairstyle.inject.RequestEntity;
import com.app.choumei.hairstyle.util.ImageLoderUtils;
import com.app.choumei.hairstyle.util.ShareMenuShowUtil;
import com.app.choumei.hairstyle.view.BaseActivity;
import com.app.choumei.hairstyle.view.home.adapter.RecommendItemListAdapter;
import com.app.choumei.hairstyle.widget.MyImageView;
import com.donson.refresh_list.RefreshListView;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The screen is built in two steps: getTopView builds the title bar and getCenterView builds the
 * body. getCenterView needs tv_title and iv_title_right from getTopView, because initData hides
 * the share button and sets the title text.
 */
public class ActivityDetailActivity extends BaseActivity
{

    // 返回
    private LinearLayout layout_back;
    // 标题
    private TextView tv_title;
    // 标题右侧按钮
    private ImageView iv_title_right;
    // 活动网页
    private WebView web_activity;
    // 活动列表
    private RefreshListView list_activity;
    // 活动广告图片
    private MyImageView iv_activity_detail_ad;
    // 分页加载页码
    private int page = 1;
    // 是否是banner接口访问
    private boolean isBanner = true;
    // 跳转web页的url
    private String activityUrl = "";

    /**
     * Holds the most recent banner or special response. setData reads it, and later page requests
     * pass it back to the request entity.
     */
    private JSONObject activityData;
    // 活动列表适配器
    private RecommendItemListAdapter itemAdapter;

    /**
     * Created with empty share values; shareContent fills in title, content, URL and image before
     * each showing.
     */
    private ShareMenuShowUtil menuShowUtil;

    @Override
    protected View getTopView()
    {
        View topView = getLayoutInflater().inflate(R.layout.view_title_activity, null);
        initTop(topView);
        return topView;
    }

    @Override
    protected View getCenterView()
    {
        View centerView = getLayoutInflater().inflate(R.layout.activity_activity_detail, null);
        init(centerView);
        initData();
        // Built after initData, so it exists before any title-bar click can reach shareContent.
        menuShowUtil = new ShareMenuShowUtil(this, "", "", "", "", false, 1, "");
        return centerView;
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.layout_back:
                PageManage.goBack();
                break;
            case R.id.iv_title_right: // 分享
                // The share title is whatever initData put in the title bar. The link and image
                // come from the page input under "share_url" and "logo".
                shareContent(tv_title.getText().toString(), selfData.getString("share_url"), selfData.getString("logo"));
                break;
            default:
                break;
        }
    }

    /**
     *  描述说明:初始化标题栏
     */
    private void initTop(View topView)
    {
        layout_back = (LinearLayout) topView.findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        tv_title = (TextView) topView.findViewById(R.id.tv_title);
        iv_title_right = (ImageView) topView.findViewById(R.id.iv_title_right);
        iv_title_right.setOnClickListener(this);
        tv_title.setSingleLine(true);// 设置单行显示
    }

    /**
     *  描述说明:初始化视图
     */
    private void init(View centerView)
    {
        list_activity = (RefreshListView) centerView.findViewById(R.id.list_activity);
        list_activity.setOnItemClickListener(activityItemClick);
        web_activity = (WebView) centerView.findViewById(R.id.web_activity);
        setListHead();
        // Gives the list a page size of 20, matching one server page per load-more.
        list_activity.setPageCount(20);
        list_activity.setonRefreshListener(refresh);
        list_activity.setonLoadListener(load);
    }

    /**
     *  描述说明: 初始化数据
     */
    private void initData()
    {
        // Decides which endpoint requestData calls for the whole life of the screen. It is read
        // once here and never changed.
        isBanner = selfData.getBoolean("isBanner");
        activityUrl = selfData.getString("activityUrl");
        int type = selfData.getInt("type"); // 1为活动列表，其他为网页
        if (type == 1)
        {
            list_activity.setVisibility(View.VISIBLE);
            web_activity.setVisibility(View.GONE);
            // The share button is hidden only in list mode; web mode keeps it.
            iv_title_right.setVisibility(View.GONE);
            // Only the first request shows the loading dialog. Later requests from refresh and
            // load-more pass false.
            requestData(true);
        }
        else
        {
            list_activity.setVisibility(View.GONE);
            web_activity.setVisibility(View.VISIBLE);
            // onPageFinished in the client below closes this dialog.
            DialogUtils.showLoading(this, getString(R.string.loading), true);
            web_activity.getSettings().setJavaScriptEnabled(true);
            web_activity.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            web_activity.getSettings().setBuiltInZoomControls(true);
            // Replaces the WebView's private zoom controller through reflection with one whose
            // controls are hidden. Failures are only printed, so zooming still works even when the
            // buttons stay visible.
            setZoomControlGone(web_activity);
            try
            {
                // setDisplayZoomControls exists only from Honeycomb (API 11) on. Older devices
                // skip it and rely on the reflection above, and any parse failure is ignored.
                if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB)
                {
                    web_activity.getSettings().setDisplayZoomControls(false);
                }
            }
            catch (Exception e)
            {

            }
            web_activity.loadUrl(activityUrl);
            web_activity.setWebViewClient(new WebViewClient()
            {
                @Override
                public void onPageFinished(WebView view, String url)
                {
                    super.onPageFinished(view, url);
                    DialogUtils.closeLoading();
                }

                // 在本WebView中打开链接，不调用系统浏览器
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    view.loadUrl(url);
                    return true;
                }
            });
        }
        tv_title.setText(selfData.getString("name"));
    }

    /**
     *  描述说明:去掉webview的缩放按钮
     */
    public void setZoomControlGone(View view)
    {
        Field field;
        try
        {
            // If the platform's WebView has no field of this name, NoSuchFieldException is caught
            // below and nothing changes.
            field = WebView.class.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try
            {
                field.set(view, mZoomButtonsController);
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchFieldException e)
        {
            e.printStackTrace();
        }
    }

    /**
     *  描述说明: 分享内容
     * @param shareTitle 分享标题
     * @param shareUrl 分享的URL地址
     * @param imgUrl 分享的图片地址
     */
    private void shareContent(String shareTitle, String shareUrl, String imgUrl)
    {
        menuShowUtil.setCallBackUrl(shareUrl);
        menuShowUtil.setShareContent(shareTitle + shareUrl);
        menuShowUtil.setShareTitle(shareTitle);
        menuShowUtil.setShareImgUrl(imgUrl);
        menuShowUtil.showShareMenu();
    }

    /**
     * 描述说明:下拉刷新
     */
    private RefreshListView.OnRefreshListener refresh = new RefreshListView.OnRefreshListener()
    {
        @Override
        public void onRefresh()
        {
            // Starting again from page 1 makes the request send no list parameters, and setData
            // rebuilds the adapter from the fresh first page.
            page = 1;
            requestData(false);
        }
    };
    /**
     * 描述说明:加载更多的实现
     */
    private RefreshListView.OnLoadListener load = new RefreshListView.OnLoadListener()
    {
        @Override
        public void onLoad()
        {
            // The page is raised before the request. If it fails, onErrorResult lowers it again.
            page++;
            requestData(false);
        }
    };

    /**
     *  描述说明:　发送请求
     * @param isLoading 是否显示加载中提示
     */
    private void requestData(boolean isLoading)
    {
        if (isBanner)
        {
            requestBannner(isLoading);
        }
        else
        {
            requestSpecial(isLoading);
        }
    }

    /**
     *  描述说明:轮播图活动接口
     */
    private void requestBannner(boolean isLoading)
    {
        // Page 1 passes no list parameters. A later page hands the previous response and its
        // "data" key to the entity.
        RequestEntity bannerEntity = new RequestEntity(EBusinessType.banner, this, page == 1 ? null : new FRequestEntity.ListRequestParams(activityData, "data"));
        bannerEntity.setUrlCut("Event/");
        MyBean param = bannerEntity.getRequestParam();
        param.put("eventbannerid", selfData.getString("id"));
        param.put("page", page);
        // Location is sent only when latitude is nonzero, so an exact latitude of 0 is treated as
        // no location.
        if (LocalBusiness.getInstance().latitude != 0)
        {
            param.put("addrlati", LocalBusiness.getInstance().latitude);
            param.put("addrlong", LocalBusiness.getInstance().longitude);
        }
        // The isLoading flag rides in the same parameter bag under this reserved key rather than
        // as a separate argument.
        param.put("_@isShowLoading", isLoading);
        PortBusiness.getInstance().startBusiness(bannerEntity, null);
    }

    /**
     *  描述说明:专场活动接口
     */
    private void requestSpecial(boolean isLoading)
    {
        // Same request shape as requestBannner, but against the special business type and with the
        // id sent as "eventspecialid".
        RequestEntity specialEntity = new RequestEntity(EBusinessType.special, this, page == 1 ? null : new FRequestEntity.ListRequestParams(activityData, "data"));
        specialEntity.setUrlCut("Event/");
        MyBean param = specialEntity.getRequestParam();
        param.put("eventspecialid", selfData.getString("id"));
        param.put("page", page);
        if (LocalBusiness.getInstance().latitude != 0)
        {
            param.put("addrlati", LocalBusiness.getInstance().latitude);
            param.put("addrlong", LocalBusiness.getInstance().longitude);
        }
        param.put("_@isShowLoading", isLoading);
        PortBusiness.getInstance().startBusiness(specialEntity, null);
    }

    /**
     * 描述说明:设置头部广告
     */
    private void setListHead()
    {
        // Inflated without a parent and added as a list header, so the ad image scrolls with the
        // list and shifts item positions by one.
        View view = getLayoutInflater().inflate(R.layout.view_activity_detail_head, null);
        iv_activity_detail_ad = (MyImageView) view.findViewById(R.id.iv_activity_detail_ad);
        list_activity.addHeaderView(view);
    }

    /**
     *  描述说明:设置数据
     */
    private void setData()
    {
        if (activityData != null)
        {
            // 设置广告图片
            JSONObject ad;
            // Matches the endpoint chosen in requestData: banner responses carry "eventbanner" and
            // special responses carry "eventspecial".
            if (isBanner)
            {
                ad = activityData.optJSONObject("eventbanner");
            }
            else
            {
                ad = activityData.optJSONObject("eventspecial");
            }
            if (ad != null)
            {
                String imgUrl = ad.optString("img");
                // An empty or missing "img" still goes to the loader, with the banner placeholder
                // drawable as fallback.
                ImageLoderUtils.displayOptImage(imgUrl, iv_activity_detail_ad, getResources().getDrawable(R.drawable.shouye_banner_zhanweitu));
            }
            // 设置活动列表
            JSONArray array = activityData.optJSONArray("data");
            // A non-empty page, or page 1, rebuilds the adapter from the whole response array. On a
            // later page an empty or missing array ends the load-more state and only refreshes an
            // existing adapter.
            if ((array != null && array.length() > 0) || page == 1)
            {
                // Ends the refresh state even when this was a load-more page.
                list_activity.onRefreshComplete(page);
                itemAdapter = new RecommendItemListAdapter(this, array);
                list_activity.setAdapter(itemAdapter);
            }
            else
            {
                list_activity.onLoadComplete(page);
                if (itemAdapter != null)
                {
                    itemAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 描述说明:活动条目的点击事件
     */
    private AdapterView.OnItemClickListener activityItemClick = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Positions 0 and 1 come before the first adapter item and are ignored. Position 2
            // maps to adapter item 0, and position 5 maps to item 3.
            if (position > 1)
            {
                position -= 2;
                JSONObject salonResult = (JSONObject) itemAdapter.getItem(position);
                // The salon id is written into the salon page's shared input data before that page
                // opens, so it must be set first.
                MyBean inputParam = DataManage.LookupPageData(PageDataKey.salonHome);
                inputParam.put("salonId", salonResult.optString("salonid"));
                PageManage.toPageKeepOldPageState(PageDataKey.salonHome);
            }
        }
    };

    @Override
    public void onSucceed(EBusinessType businessType, boolean isCache, JSONObject response, Object session)
    {
        super.onSucceed(businessType, isCache, response, session);
        switch (businessType)
        {
            case banner:
            case special:
                // Both list endpoints share one handler, because setData picks the right ad key
                // from isBanner.
                activityData = response;
                setData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onErrorResult(EBusinessType businessType, String errorCode, String errorInfo, Object session)
    {
        super.onErrorResult(businessType, errorCode, errorInfo, session);
        switch (businessType)
        {
            case banner:
            case special:
                DialogUtils.showToast(this, errorInfo);
                // A failed load-more is asked for again by the next one.
                if (page > 1)
                {
                    page--;
                }
                // Both states are closed, since the failed request may have come from a refresh or
                // a load-more.
                list_activity.onRefreshComplete(page);
                list_activity.onLoadComplete(page);
                break;
            default:
                break;
        }
    }
}
