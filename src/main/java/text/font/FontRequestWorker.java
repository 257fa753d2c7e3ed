/*
 * Loads typefaces for font requests, keyed by request identifier plus style, with an in-memory
 * cache checked first on every path. The async path merges concurrent requests for one key. The
 * first caller registers a callback list and starts a fetch, later callers only append to that
 * list, and when the fetch finishes every queued callback gets the same result. The sync path
 * either fetches on the caller's thread or submits to a shared executor with a timeout. Outcomes
 * travel as TypefaceResult, which pairs a typeface with an integer code where zero means success.
 */
package text.font;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import androidx.collection.LruCache;
import androidx.collection.SimpleArrayMap;
import androidx.core.graphics.TypefaceCompat;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.core.util.Consumer;

class FontRequestWorker {
    /**
     * Holds at most 16 typefaces; fetchTypeface adds entries only on success, so a failed key is
     * fetched again on the next request.
     */
    static final LruCache<String, Typeface> typefaceCache = new LruCache<>(16);
    private static final ExecutorService fetchExecutor = RequestExecutor.createDefaultExecutor("fonts-androidx", 10, 10000);
    static final Object pendingLock = new Object();
    /**
     * Maps a cache key to the callbacks waiting on its running fetch; in this class it is read and
     * written only under pendingLock.
     */
    static final SimpleArrayMap<String, ArrayList<Consumer<TypefaceResult>>> pendingRequests = new SimpleArrayMap<>();

    private static String createCacheKey(FontRequest request, int style) {
        // Example: identifier "abc" with style 1 gives key "abc-1", so the same request in two
        // styles is cached and fetched separately.
        return request.getIdentifier() + "-" + style;
    }

    @SuppressLint("WrongConstant")
    private static int getResultCode(FontsContractCompat.FontFamilyResult result) {
        // Provider status 1 maps to -2, and any other non-zero status maps to -3; only with status
        // 0 does the code come from the font list.
        int statusCode = result.getStatusCode();
        if (statusCode != 0) {
            if (result.getStatusCode() != 1) {
                return -3;
            }
            return -2;
        }
        FontsContractCompat.FontInfo[] items = result.getFonts();
        // A missing or empty font list gives code 1, kept apart from per-font failures.
        if (items == null || items.length == 0) {
            return 1;
        }
        // The first font with a non-zero code decides the result: a positive code passes through
        // and a negative one becomes -3. For example, codes {0, 2, 1} give 2.
        for (FontsContractCompat.FontInfo item : items) {
            int itemCode = item.getResultCode();
            if (itemCode != 0) {
                // negative item codes are reported as a generic failure
                return itemCode >= 0 ? itemCode : -3;
            }
        }
        return 0;
    }

    static TypefaceResult fetchTypeface(String cacheKey, Context context, FontRequest request, int style) {
        LruCache<String, Typeface> typefaceMap = typefaceCache;
        // A cache hit returns at once without contacting the provider.
        Typeface cached = typefaceMap.get(cacheKey);
        if (cached != null) {
            return new TypefaceResult(cached);
        }
        try {
            FontsContractCompat.FontFamilyResult result = FontsContractCompat.fetchFonts(context, null, request);
            int resultCode = getResultCode(result);
            if (resultCode != 0) {
                return new TypefaceResult(resultCode);
            }
            // Only a non-null typeface is cached; a null one is reported as -3.
            Typeface typeface = TypefaceCompat.createFromFontInfo(context, null, result.getFonts(), style);
            if (typeface != null) {
                typefaceMap.put(cacheKey, typeface);
                return new TypefaceResult(typeface);
            }
            return new TypefaceResult(-3);
        } catch (PackageManager.NameNotFoundException e) {
            return new TypefaceResult(-1);
        }
    }

    static Typeface requestTypefaceAsync(Context context, FontRequest request, int style, Executor executor, CallbackWithHandler callback) {
        String cacheKey = createCacheKey(request, style);
        Typeface typeface = typefaceCache.get(cacheKey);
        if (typeface != null) {
            // On a cache hit the callback runs synchronously on the calling thread, before the
            // typeface is returned.
            callback.onTypefaceResult(new TypefaceResult(typeface));
            return typeface;
        }

        Consumer<TypefaceResult> replyCallback = new Consumer<TypefaceResult>() {
            @Override
            public void accept(TypefaceResult value) {
                TypefaceResult result = value;
                // A null result is turned into a -3 failure, so the callback never sees null.
                if (value == null) {
                    result = new TypefaceResult(-3);
                }
                callback.onTypefaceResult(result);
            }
        };

        synchronized (pendingLock) {
            SimpleArrayMap<String, ArrayList<Consumer<TypefaceResult>>> pending = pendingRequests;
            ArrayList<Consumer<TypefaceResult>> arrayList = pending.get(cacheKey);
            // A fetch for this key is already running: queue this callback and return null, and it
            // will be called with that fetch's result.
            if (arrayList != null) {
                arrayList.add(replyCallback);
                return null;
            }
            ArrayList<Consumer<TypefaceResult>> arrayList2 = new ArrayList<>();
            arrayList2.add(replyCallback);
            // The list is registered before the task starts, so a caller arriving while the fetch
            // runs joins it instead of starting another.
            pending.put(cacheKey, arrayList2);
        }

        Callable<TypefaceResult> task = new Callable<TypefaceResult>() {
            @Override
            public TypefaceResult call() {
                try {
                    return fetchTypeface(cacheKey, context, request, style);
                } catch (Throwable th) {
                    return new TypefaceResult(-3);
                }
            }
        };

        Consumer<TypefaceResult> reply = new Consumer<TypefaceResult>() {
            @Override
            public void accept(TypefaceResult result) {
                ArrayList<Consumer<TypefaceResult>> arrayList;
                // The list is removed under the lock and the callbacks run outside it, so they
                // never run while holding pendingLock. A new request for this key arriving after
                // the removal starts a fresh fetch instead of joining a finished one.
                synchronized (pendingLock) {
                    SimpleArrayMap<String, ArrayList<Consumer<TypefaceResult>>> pending = pendingRequests;
                    arrayList = pending.get(cacheKey);
                    if (arrayList == null) {
                        return;
                    }
                    pending.remove(cacheKey);
                }
                for (int i = 0; i < arrayList.size(); i++) {
                    arrayList.get(i).accept(result);
                }
            }
        };

        // A null executor falls back to fetchExecutor; past the cache check, this method returns
        // null and delivers the typeface only through the callback.
        RequestExecutor.execute(executor == null ? fetchExecutor : executor, task, reply);
        return null;
    }

    /**
     * A timeoutMs of -1 fetches on the calling thread. Any other value passes timeoutMs to
     * RequestExecutor.submit along with fetchExecutor. On interruption the callback gets -3 and
     * null is returned.
     */
    static Typeface requestTypeface(Context context, FontRequest request, CallbackWithHandler callback, int style, int timeoutMs) {
        String cacheKey = createCacheKey(request, style);
        Typeface typeface = typefaceCache.get(cacheKey);
        if (typeface != null) {
            callback.onTypefaceResult(new TypefaceResult(typeface));
            return typeface;
        } else if (timeoutMs == -1) {
            TypefaceResult result = fetchTypeface(cacheKey, context, request, style);
            callback.onTypefaceResult(result);
            return result.typeface;
        } else {
            Callable<TypefaceResult> task = new Callable<TypefaceResult>() {
                @Override
                public TypefaceResult call() {
                    return fetchTypeface(cacheKey, context, request, style);
                }
            };
            try {
                TypefaceResult result2 = RequestExecutor.submit(fetchExecutor, task, timeoutMs);
                // In both uncached branches the callback gets the result on the calling thread
                // before the typeface is returned.
                callback.onTypefaceResult(result2);
                return result2.typeface;
            } catch (InterruptedException e) {
                callback.onTypefaceResult(new TypefaceResult(-3));
                return null;
            }
        }
    }

    /**
     * Holds either a typeface with code 0 or a failure code with a null typeface; isSuccess checks
     * only the code.
     */
    static final class TypefaceResult {
        final Typeface typeface;
        final int resultCode;

        TypefaceResult(int resultCode) {
            this.typeface = null;
            this.resultCode = resultCode;
        }

        @SuppressLint("WrongConstant")
        TypefaceResult(Typeface typeface) {
            this.typeface = typeface;
            this.resultCode = 0;
        }

        @SuppressLint("WrongConstant")
        boolean isSuccess() {
            return this.resultCode == 0;
        }
    }
}
