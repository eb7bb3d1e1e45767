/*
 * Singleton that runs the ad plugin on behalf of the game: it takes the application, then the
 * activity, and then the server's config response, from which it builds one placement per advert
 * entry. The placement is chosen by exposure style, stored by ad id, and also indexed by id range
 * into poster, float-icon and banner maps. It then starts bidding platforms and the preload pool
 * with the stored activity and applies the three frequency limits from the global config.
 * initPluginApplication must run before initAdvertPluginCtrl, since createPlacement yields null
 * while mContext is unset. Later close, hide and click calls find placements through these maps.
 */
package com.android.sns.sdk.plugs.ad.ctrl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.ArrayMap;

import com.android.sns.sdk.base.CounterLimit;
import com.android.sns.sdk.base.SnsApplicationCtrl;
import com.android.sns.sdk.entry.AdvertEntry;
import com.android.sns.sdk.entry.ConfigEntry;
import com.android.sns.sdk.entry.SDKResponseEntry;
import com.android.sns.sdk.plugs.ad.BannerPlacement;
import com.android.sns.sdk.plugs.ad.FloatIconPlacement;
import com.android.sns.sdk.plugs.ad.InterstitialPlacement;
import com.android.sns.sdk.plugs.ad.PosterPlacement;
import com.android.sns.sdk.plugs.ad.RewardVideoPlacement;
import com.android.sns.sdk.plugs.ad.SplashPlacement;
import com.android.sns.sdk.plugs.ad.ctrl.bidding.BiddingCtrl;
import com.android.sns.sdk.plugs.ad.proxy.ICustomInitialProxy;
import com.android.sns.sdk.plugs.remote.IPluginAdvertCtrl;
import com.android.sns.sdk.util.SDKLog;
import com.android.sns.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 核心控制台
 * 插件集成
 */
public class AdvertCtrl implements IPluginAdvertCtrl {
	public static final int TYPE_BANNER = 1;
	public static final int TYPE_SPLASH = 2;
	public static final int TYPE_INTERSTITIAL = 3;
	public static final int TYPE_REWARD_VIDEO = 4;
	public static final int TYPE_STREAM = 5;

	@Deprecated
	public static final int TYPE_RESUME_SPLASH = 6;

	public static final int TYPE_POSTER = 7;

	public static final int TYPE_FLOAT_ICON = 8;

	/**
	 * Keys of counterMap; each getter below reads one of them, and all three are filled in the
	 * constructor, so the getters never return null.
	 */
	private static final String COUNTER_TYPE_FR = "frs";
	private static final String COUNTER_TYPE_HOVER = "hover";
	private static final String COUNTER_TYPE_MEW = "mews";

	private String TAG = AdvertCtrl.class.getSimpleName();
	private Context mContext;
	private Activity mActivity;
	private ConfigEntry globalConfig;
	//adv id 和 placement关系的映射
	private final ArrayMap<String, AdPlacement> loadPlacementMap = new ArrayMap<>();
	//banner类型 map
	private final ArrayMap<String, AdPlacement> bannerMap = new ArrayMap<>();
	private final ArrayMap<String, AdPlacement> posterMap = new ArrayMap<>();
	private final ArrayMap<String, AdPlacement> floatIconMap = new ArrayMap<>();

	private final ArrayMap<String, CounterLimit> counterMap = new ArrayMap<>();

	public CounterLimit getFcLimit() {
		return counterMap.get(COUNTER_TYPE_FR);
	}

	public CounterLimit getHoverLimit() {
		return counterMap.get(COUNTER_TYPE_HOVER);
	}

	public CounterLimit getAutoLimit() {
		return counterMap.get(COUNTER_TYPE_MEW);
	}

	/**
	 * The holder's static initializer runs this while INSTANCE is still null, so that first call
	 * passes; any later construction, for example by reflection, throws.
	 */
	private AdvertCtrl() {
		if (AdvertCtrlHolder.INSTANCE != null) {
			throw new RuntimeException("class not allow new instance");
		}
		//频次控制器
		counterMap.put(COUNTER_TYPE_FR, new CounterLimit("fcsp"));
		counterMap.put(COUNTER_TYPE_HOVER, new CounterLimit("hcsp"));
		counterMap.put(COUNTER_TYPE_MEW, new CounterLimit("atcsp"));
	}

	public static AdvertCtrl getInstance() {
		return AdvertCtrl.AdvertCtrlHolder.INSTANCE;
	}

	private static class AdvertCtrlHolder {
		private static volatile AdvertCtrl INSTANCE = new AdvertCtrl();
	}


	/**
	 * Only the application context is kept, and exitAdvertPluginCtrl reuses it later; the custom
	 * initial proxy, when one exists, gets the full Application.
	 */
	@Override
	public void initPluginApplication(Application application) {
		//传入全局 application
		mContext = application.getApplicationContext();
		SDKLog.d(TAG, "init application " + application);
		//初始化
		ICustomInitialProxy proxy = CustomProxyCtrl.getInstance().getInitialProxy();
		if (proxy != null) {
			proxy.initCustomApplication(application);
		}
	}

	@Override
	public void initPluginActivity(Activity activity) {
		//初始化adv
		SDKLog.d(TAG, "init activity... " + activity);
		// Kept so initAdvertPluginCtrl can hand this activity to BiddingCtrl and PreloadCtrl, so
		// this call has to come before that one.
		mActivity = activity;
		ICustomInitialProxy proxy = CustomProxyCtrl.getInstance().getInitialProxy();
		if (proxy != null) {
			proxy.initCustomSDK(activity);
		}
	}

	@Override
	public AdPlacement getPlacementById(String sns_ad_id) {
		// loadPlacementMap is final and never null; an unknown id gives null, and so does an id
		// whose placement could not be created.
		if (loadPlacementMap != null && loadPlacementMap.containsKey(sns_ad_id)) {
			return loadPlacementMap.get(sns_ad_id);
		}
		return null;
	}

	/**
	 * Only banner, poster and float-icon types have their own map; any other type gives null. The
	 * returned values are a live view of the map.
	 */
	private Collection<AdPlacement> getPlacementByType(int data_type) {
		if (data_type == TYPE_BANNER) {
			return bannerMap.values();
		} else if (data_type == TYPE_POSTER) {
			return posterMap.values();
		} else if (data_type == TYPE_FLOAT_ICON) {
			return floatIconMap.values();
		}
		return null;
	}

	@Override
	public void initAdvertPluginCtrl(SDKResponseEntry sdkResponseEntry) {
		//sdk 初始化 config请求， 各项配置及渠道读取及sdk初始化
		globalConfig = sdkResponseEntry.getGlobalConfig();
		// Placements are built before bidding and preload start, and they use globalConfig, which
		// is set on the line above.
		prepareSnsPlacement(sdkResponseEntry.getGlobalAdvertList());

		//初始化竞价
		BiddingCtrl.getInstance().init(mActivity, sdkResponseEntry.getBidPlatformList());
		//初始化池
		SDKLog.d(TAG, "preload interstitial and video ");
		PreloadCtrl.getInstance().init(mActivity, sdkResponseEntry.getPreLoadEntryList());
		PreloadCtrl.getInstance().startPreload();
		//频次控制器
		initAdLimited(sdkResponseEntry);
	}

	/**
	 * The stored application context is passed to the proxy, not the context argument.
	 */
	@Override
	public void exitAdvertPluginCtrl(Context context) {
		//退出
		ICustomInitialProxy proxy = CustomProxyCtrl.getInstance().getInitialProxy();
		if (proxy != null) {
			proxy.exitCustomSDK(mContext);
		}
	}

	/**
	 * With an id, only that placement is handled; with an empty id, every banner in bannerMap is
	 * handled. In both cases the refresh loop is stopped before closing, so the ad is not shown
	 * again by a pending refresh.
	 */
	@Override
	public void closeBannerView(String sns_id) {
		Collection<AdPlacement> adPlacementSet = null;
		if (StringUtil.isNotEmptyString(sns_id)) {
			AdPlacement placement = getPlacementById(sns_id);
			if (placement != null) {
				placement.stopRefreshLoopByGame();
				placement.closeAd(SnsApplicationCtrl.getInstance().getGameActivity());
			}
		} else {
			adPlacementSet = getPlacementByType(TYPE_BANNER);
			if (adPlacementSet != null && adPlacementSet.size() > 0) {
				for (AdPlacement placement : adPlacementSet) {
					placement.stopRefreshLoopByGame();
					placement.closeAd(SnsApplicationCtrl.getInstance().getGameActivity());
				}
			}
		}

	}

	/**
	 * Unlike closePosterView, this leaves the refresh loop running. It does nothing for an empty
	 * or unknown id, or when the game activity is null or finishing, and the close and optional
	 * recycle run on the UI thread.
	 */
	@Override
	public void invisiblePosterView(String sns_id, final boolean recycle) {
		if (StringUtil.isNotEmptyString(sns_id)) {
			AdPlacement placement = getPlacementById(sns_id);
			if (placement != null) {
				final Activity activity = SnsApplicationCtrl.getInstance().getGameActivity();
				if (activity != null && !activity.isFinishing()) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							placement.closeAd(activity);
							if (recycle) {
								placement.recycle(activity);
							}

						}
					});
				}
			}
		}
	}

	@Override
	public void closePosterView(String sns_ad_id) {
		Collection<AdPlacement> adPlacementSet = null;
		if (StringUtil.isNotEmptyString(sns_ad_id)) {
			AdPlacement placement = getPlacementById(sns_ad_id);
			if (placement != null) {
				placement.stopRefreshLoopByGame();
				placement.closeAd(SnsApplicationCtrl.getInstance().getGameActivity());
			}
		} else {
			adPlacementSet = getPlacementByType(TYPE_POSTER);
			if (adPlacementSet != null && adPlacementSet.size() > 0) {
				for (AdPlacement placement : adPlacementSet) {
					if (placement != null) {
						placement.stopRefreshLoopByGame();
						placement.closeAd(SnsApplicationCtrl.getInstance().getGameActivity());
					}
				}
			}
		}
	}

	@Override
	public void clickPosterView(String sns_ad_id) {
		if (StringUtil.isNotEmptyString(sns_ad_id)) {
			AdPlacement placement = getPlacementById(sns_ad_id);
			// Only poster placements can be clicked this way; other types, or a null placement,
			// are ignored.
			if (placement instanceof PosterPlacement) {
				((PosterPlacement) placement).performClick();
			}
		}
	}

	@Override
	public String getPluginInfo() {
		return "1.0.0";
	}

	private void initAdLimited(SDKResponseEntry sdkResponseEntry) {
		if (sdkResponseEntry != null && sdkResponseEntry.getGlobalConfig() != null) {
			// Each limit comes from its own global-config field; with a null response or a null
			// config, the counters keep their earlier limits.
			getFcLimit().setLimit(sdkResponseEntry.getGlobalConfig().getFXTimes());
			getHoverLimit().setLimit(sdkResponseEntry.getGlobalConfig().getHTLimit());
			getAutoLimit().setLimit(sdkResponseEntry.getGlobalConfig().getMewTriggerLimit());
		}
	}

	/**
	 * Each entry is stored by id, then put into one category map by numeric id: 200–269 go to
	 * posters and 270–299 go to float icons, while ids "104" and "126" go to banners. For example,
	 * "230" goes to posterMap, "280" to floatIconMap and "126" to bannerMap only. A duplicate id
	 * replaces the earlier placement. A non-numeric id throws NumberFormatException from
	 * Integer.valueOf, which ends the loop.
	 */
	private void prepareSnsPlacement(ArrayList<AdvertEntry> adLists) {
		if (adLists != null && adLists.size() > 0) {
			for (AdvertEntry iter : adLists) {
				AdPlacement placement = createPlacement(iter);
				loadPlacementMap.put(iter.getID(), placement);
				int id_int = Integer.valueOf(iter.getID());
				if (id_int >= 200 && id_int < 270) {
					posterMap.put(iter.getID(), placement);
				} else if (id_int >= 270 && id_int < 300) {
					floatIconMap.put(iter.getID(), placement);
				}
				//banner
				if (iter.getID().equalsIgnoreCase("104") || iter.getID().equalsIgnoreCase("126")) {
					bannerMap.put(iter.getID(), placement);
				}
			}
		}
	}

	/**
	 * The placement class is picked by the entry's exposure style, not by its id. The deprecated
	 * resume-splash style reuses SplashPlacement. The stream style, any unknown style and a
	 * missing context all give null.
	 */
	private AdPlacement createPlacement(AdvertEntry base) {
		if (mContext != null) {
			switch (base.getExposureStyle()) {
				case TYPE_BANNER:
					return new BannerPlacement(mContext, base, globalConfig);
				case TYPE_SPLASH:
					return new SplashPlacement(mContext, base, globalConfig);
				case TYPE_INTERSTITIAL:
					return new InterstitialPlacement(mContext, base, globalConfig);
				case TYPE_REWARD_VIDEO:
					return new RewardVideoPlacement(mContext, base, globalConfig);
				case TYPE_RESUME_SPLASH:
					return new SplashPlacement(mContext, base, globalConfig);
				case TYPE_STREAM:
					break;
				case TYPE_POSTER:
					return new PosterPlacement(mContext, base, globalConfig);
				case TYPE_FLOAT_ICON:
					return new FloatIconPlacement(mContext, base, globalConfig);
			}
		}
		return null;
	}
}
