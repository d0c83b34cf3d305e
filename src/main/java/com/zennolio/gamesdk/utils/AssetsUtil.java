package com.zennolio.gamesdk.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Pattern;

public class AssetsUtil {
    private static volatile AssetsUtil mInstance = null;
    private Context context;
    private HashSet<Pattern> mSet;
    private String mParam = "";

    public static AssetsUtil getInstance() {

        if (mInstance == null) {
            if (mInstance == null) {
                mInstance = new AssetsUtil();
            }
        }
        return mInstance;
    }


    private AssetsUtil getSet(String path) {
        try {
            String[] list = context.getAssets().list(path);
            int length = list.length;
            for (int i = 0; i < length; i++) {
                String substring = list[i];
                String str = path + File.separator + substring;
                String[] list2 = context.getAssets().list(str);
                if (list2.length == 0) {
                    String replace = str;
                    if (!TextUtils.isEmpty(mParam)) {
                        replace = str.replace(mParam + File.separator, "");
                    }
                    mSet.add(Pattern.compile(Pattern.quote(replace) + "$"));
                } else {
                    getSet(str);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this;
    }

    public AssetsUtil init(Context paramContext) {
        this.context = paramContext;
        mSet = new HashSet<>();
        return this;
    }

    public InputStream getAssInputStream(String source_url) {
        InputStream inputStream = null;
        if (source_url == null) {
            return null;
        }
        try {
            String url;
            if (source_url.contains("?")) {
                url = source_url.substring(0, source_url.indexOf("?"));
            } else {
                url = source_url;
            }

            if (mSet != null) {
                Iterator<Pattern> iterator = mSet.iterator();
                while (true) {
                    if (iterator.hasNext()) {
                        Pattern next = iterator.next();
                        if (next.matcher(url).find()) {
                            // drop the quoting "\Q", "\E" and the trailing "$" anchor to get the asset path back
                            String path = next.pattern().substring(2, next.pattern().length() - 3);
                            inputStream = openStream(TextUtils.isEmpty(mParam) ? path : mParam + File.separator + path);
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        return inputStream;
    }

    public AssetsUtil initSet(String paramString) {
        this.mParam = paramString;
        getSet(paramString);
        return this;
    }

    public InputStream openStream(String fileName) {
        InputStream localInputStream = null;
        try {
            localInputStream = this.context.getAssets().open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return localInputStream;
    }
}
