/*
 * Maps a web address to a page title by matching its prefix against a table. The table is read
 * once from the app asset web_view_page_titles.txt into a static map keyed by prefix; the first
 * call loads it and later calls reuse it.
 */
package jp.co.ralretro.base.activity;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import jp.ralrerio.app.AppUtils;
import jp.ralrerio.app.SharedApplication;

class WebPageTitles {
    private static Map _pageTitles;

    WebPageTitles() {
    }

    public static String findPageTitle(String address) {
        Map map = _pageTitles;
        if (map == null) {
            HashMap hashMap = new HashMap();
            AssetManager assets = SharedApplication.getInstance().getResources().getAssets();
            BufferedReader bufferedReader = null;
            try {
                try {
                    InputStream open = assets.open("web_view_page_titles.txt");
                    bufferedReader = new BufferedReader(new InputStreamReader(open));
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        // each line is "title<TAB>address prefix"
                        StringTokenizer stringTokenizer = new StringTokenizer(readLine, "\t");
                        // Lines with other than two tab-separated tokens are skipped. The second
                        // token is the key, so a repeated prefix keeps the last title read.
                        if (stringTokenizer.countTokens() == 2) {
                            String nextToken = stringTokenizer.nextToken();
                            hashMap.put(stringTokenizer.nextToken(), nextToken);
                        }
                    }
                } finally {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                }
            } catch (IOException e) {
                AppUtils.logError(e);
            }
            // The map is cached even after an IOException, so a failed read keeps whatever lines
            // were parsed and is never retried.
            _pageTitles = hashMap;
        }
        // HashMap order decides which title wins when several prefixes match, so that choice is
        // not defined; no match returns null.
        for (Map.Entry entry : (Set<Map.Entry>) _pageTitles.entrySet()) {
            if (address.startsWith((String) entry.getKey())) {
                return (String) entry.getValue();
            }
        }
        return null;
    }
}
