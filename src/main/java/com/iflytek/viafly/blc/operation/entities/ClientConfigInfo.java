/*
 * Holds client configuration as raw text together with a component adaptation list, and can parse
 * text into a key/value map. setConfigHashMap splits the text on ";" into items and each item on
 * ":", then stores the first two parts as key and value. setConfigContent does not parse anything,
 * so the map stays null until setConfigHashMap parses at least one valid item.
 */
package com.iflytek.viafly.blc.operation.entities;

import android.text.TextUtils;

import com.iflytek.yd.business.BasicInfo;

import java.util.HashMap;
import java.util.List;

public class ClientConfigInfo extends BasicInfo {
    /**
     * 客户端配置文件文本 
     */
    private String mConfigContent;
    /**
     * 组件配置表
     */
    private List<ClientAdapt> mClientAdaptList;
    /**
     * Item分隔符
     */
    private static final String ITEM_SPLIT = ";";
    /**
     * map分隔符
     */
    private static final String MAP_SPLIT = ":";
    /**
     * 配置Hash表
     */
    private HashMap<String, String> mConfigHashMap;
    
    public String getConfigContent() {
        return mConfigContent;
    }
    
    public void setConfigContent(String mConfigContent) {
        this.mConfigContent = mConfigContent;
    }
    
    /**
     * get hash map
     * @return
     */
    public HashMap<String, String> getConfigHashMap() {
        return mConfigHashMap;
    }
    
    /**
     * 获取mConfigContent以MAP_SPLIT(:)分隔，以ITEM_SPLIT(;)分组
     * @param mConfigContent
     */
    public void setConfigHashMap(String mConfigContent) {
        if(TextUtils.isEmpty(mConfigContent)) {
            return;
        }
        // For example, "a:1;b:2" splits into "a:1" and "b:2", which later become {a=1, b=2}.
        String[] config = mConfigContent.split(ITEM_SPLIT);
        if(config == null || config.length <= 0) {
            return;
        }
        for (int i = 0; i < config.length; i++) {
            String[] map = config[i].split(MAP_SPLIT);
            // Items without a value are skipped: "flag" gives one part, and so does "k:" because
            // String.split drops trailing empty strings. Parts after the second are discarded, so
            // "k:1:2" stores k=1.
            if(map == null || map.length <= 1) {
                continue;
            }
            // The map is created lazily and reused, so repeated calls add to it, and a later
            // duplicate key overwrites the earlier value.
            if (mConfigHashMap == null) {
                mConfigHashMap = new HashMap<String, String>();
            }
            mConfigHashMap.put(map[0], map[1]);
        }
    }

    public List<ClientAdapt> getClientAdaptList() {
        return mClientAdaptList;
    }

    public void setClientAdaptList(List<ClientAdapt> mClientAdaptList) {
        this.mClientAdaptList = mClientAdaptList;
    }

    @Override
    public String toString() {
        return "ClientConfigInfo [mConfigContent=" + mConfigContent
                + ", mClientAdaptList=" + mClientAdaptList + "]";
    }
}
