/*
 * Indexes every file under an asset folder and later matches URLs to those files by their ending.
 * init must run first to store the context and create the empty set. initSet then walks the folder
 * tree and adds one pattern per file path. getAssInputStream strips any query string and opens the
 * first indexed asset whose path ends the URL. One shared instance holds the context, the root and
 * the set.
 */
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
    private String mRootPath = "";

    /**
     * Creates the shared instance lazily on the first call.
     */
    public static AssetsUtil getInstance() {

        if (mInstance == null) {
            mInstance = new AssetsUtil();
        }
        return mInstance;
    }


    private AssetsUtil getSet(String path) {
        try {
            String[] list = context.getAssets().list(path);
            for (int i = 0; i < list.length; i++) {
                String fileName = list[i];
                String filePath = path + File.separator + fileName;
                // An entry with no children is indexed as a file, and any other entry is walked
                // recursively.
                String[] children = context.getAssets().list(filePath);
                if (children.length == 0) {
                    String relativePath = filePath;
                    if (!TextUtils.isEmpty(mRootPath)) {
                        // The root prefix is removed so that patterns hold paths relative to it.
                        // For example, root "web" and "web/js/a.js" give "js/a.js", quoted and
                        // anchored as "\Qjs/a.js\E$".
                        relativePath = filePath.replace(mRootPath + File.separator, "");
                    }
                    mSet.add(Pattern.compile(Pattern.quote(relativePath) + "$"));
                } else {
                    getSet(filePath);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this;
    }

    public AssetsUtil init(Context context) {
        this.context = context;
        mSet = new HashSet<>();
        return this;
    }

    public InputStream getAssInputStream(String source_url) {
        // Returns null for a null URL, for a URL that matches no pattern, or when any exception is
        // thrown in the lookup.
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
                while (iterator.hasNext()) {
                    Pattern next = iterator.next();
                    if (next.matcher(url).find()) {
                        // drop the quoting "\Q", "\E" and the trailing "$" anchor to get the asset path back
                        String path = next.pattern().substring(2, next.pattern().length() - 3);
                        // The relative path is joined back onto the root so the full asset path is
                        // opened.
                        inputStream = openStream(TextUtils.isEmpty(mRootPath) ? path : mRootPath + File.separator + path);
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        return inputStream;
    }

    public AssetsUtil initSet(String rootPath) {
        this.mRootPath = rootPath;
        getSet(rootPath);
        return this;
    }

    /**
     * Returns null when the asset cannot be opened. The caller owns the returned stream and must
     * close it.
     */
    public InputStream openStream(String fileName) {
        InputStream inputStream = null;
        try {
            inputStream = this.context.getAssets().open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }
}
