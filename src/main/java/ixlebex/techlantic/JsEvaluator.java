/*
 * Calls a named JavaScript function from a script in a hidden WebView and delivers its string
 * result to a callback on the handler's thread. On KitKat and newer, the script is loaded by URL
 * through a small HTML page, and the call runs through evaluateJavascript once that page finishes
 * loading. On older versions, the script text is read from assets and inlined with the call into a
 * try/catch eval, and the result returns through the "JsEvaluator" JavaScript interface. Both
 * paths end in onJsEvaluationFinished, which picks onResult or onError. fileUrl and jsContent are
 * static, so all instances share them, and setJsFileUrlFromAssets must run before
 * evaluateJsFunction.
 */
package ixlebex.techlantic;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

public class JsEvaluator implements JsEvaluationListener {

    public interface JsEvaluationResultCallback {
        void onError(String error);
        void onResult(String result);
    }

    /**
     * KitKat is the API level that added WebView.evaluateJavascript, so this flag picks between
     * the two evaluation paths.
     */
    private static final boolean IS_ABOVE_KITKAT_VERSION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    private static String fileUrl;
    /**
     * Being static, this is shared by every instance. While it is empty, evaluateJsFunction
     * throws.
     */
    private static String jsContent = "";
    private WebView webView = null;

    private JsEvaluationResultCallback jsEvaluationResultCallback;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so
     * results are delivered on that thread.
     */
    private Handler handler = new Handler();
    private Context mContext;

    public JsEvaluator(Context context) {
        this.mContext = context;
        this.webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        JsEvaluatorInterface access = new JsEvaluatorInterface(this);
        // The pre-KitKat script calls JsEvaluator.returnResultToCallback, so this name must match
        // the one in the generated eval string.
        webView.addJavascriptInterface(access, "JsEvaluator");

    }

    public void setJsFileUrlFromAssets(String fileUrl) {
        // A null URL, or the same URL already stored statically, is ignored, so content already
        // loaded by any instance is not rebuilt.
        if (fileUrl != null && !fileUrl.equals(JsEvaluator.fileUrl)) {
            JsEvaluator.fileUrl = fileUrl;
            if (IS_ABOVE_KITKAT_VERSION) {
                jsContent = "<html><head><script type=\"text/javascript\" charset=\"utf-8\" async=\"\" data-requirecontext=\"_\" data-requiremodule=\"security/security\" src=\""
                        + fileUrl + "\"></script></head></html>";
            } else {
                readAndStoreJsFileContent(fileUrl);
            }
        }
    }

    /**
     * Each call reloads the page and installs a new WebViewClient, so the result always arrives
     * asynchronously through the callback and is never returned here.
     */
    public void evaluateJsFunction(final String functionName, final Object... args) {
        if (TextUtils.isEmpty(jsContent)) {
            throw new RuntimeException("JS content not valid to evalute funtion - Verify whether fileurl is set or not.");
        }

        if (IS_ABOVE_KITKAT_VERSION) {
            webView.loadDataWithBaseURL("",  jsContent, "text/html", "UTF-8", "");

            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView webView, String url) {
                    // For example, functionName "sum" with args 1 and "x" gives sum(1, "x").
                    final String functionCallString = getFunctionCallString(functionName, args);

                    JsEvaluator.this.webView.evaluateJavascript(functionCallString, new ValueCallback<String>() {

                        @Override
                        public void onReceiveValue(String stringResult) {
                            // evaluateJavascript hands back the value as JSON, so a JSON string
                            // literal is decoded here. Numbers, objects and null leave result
                            // null, which routes to onError. For example, "\"abc\"" gives abc, and
                            // 42 gives null.
                            JsonReader reader = new JsonReader(new StringReader(stringResult));
                            reader.setLenient(true);
                            String result = null;
                            try {
                                if (reader.peek() != JsonToken.NULL) {
                                    if (reader.peek() == JsonToken.STRING) {
                                        result = reader.nextString();
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                // Run in finally, so the callback fires even when parsing throws.
                                onJsEvaluationFinished(result);
                                try {
                                    reader.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            });
        } else {
            try {
                // Older WebViews lack evaluateJavascript, so the result comes back through the JavaScript interface
                final String status = "\"" + "JsEvaluatorExeception" + "\"";
                // The script text and the call both run inside one single-quoted eval, which is
                // why both were escaped. If either throws, the catch returns the marker string
                // plus the error, and onJsEvaluationFinished routes any result that contains that
                // marker to onError.
                String data = String.format("JsEvaluator.returnResultToCallback(eval('try{%s}catch(e){%s+e}'));",
                        jsContent + "; " + escapeJsCode(getFunctionCallString(
                                functionName, args)), status);

                String script = "<script>" +  data  + "</script>";

                webView.loadDataWithBaseURL("",  script, "text/html", "UTF-8", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String getFunctionCallString(String functionName, Object... args) {
        StringBuilder argumentStringBuilder = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            Object obj = args[i];
            if (argumentStringBuilder.length() > 0) {
                argumentStringBuilder.append(", ");
            }

            // Booleans are passed as true or false. Other arguments that are neither strings nor
            // parseable as numbers become an empty slot. A null argument throws NullPointerException
            // here.
            String str = "";
            if (obj instanceof String) {
                // Escaping lets a string argument hold quotes or newlines without ending the
                // JavaScript literal early. For example, a"b becomes "a\"b".
                str = String.format("\"%s\"", escapeJsCode((String) obj));
            } else if (obj instanceof Boolean) {
                str = obj.toString();
            } else {
                try {
                    // Passes any value whose toString parses as a double. For example, an Integer
                    // 5 becomes 5.
                    Double.parseDouble(obj.toString());
                    str = obj.toString();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            argumentStringBuilder.append(str);
        }

        // functionName is inserted as is, with no escaping.
        return String.format("%s(%s)", functionName, argumentStringBuilder);
    }

    /**
     * Builds the pre-KitKat script body from an asset. If reading fails, the buffer stays empty,
     * jsContent becomes "", and the next evaluateJsFunction call throws.
     */
    private void readAndStoreJsFileContent(@NonNull String fileUrl) {
        String assetFileName = "";
        if (!TextUtils.isEmpty(fileUrl)) {
            String[] tokens = fileUrl.split("/");
            if (tokens.length > 1) {
                assetFileName = tokens[tokens.length - 1];
            }
        }

        BufferedReader in = null;
        StringBuffer buffer = new StringBuffer();

        try {
            assetFileName = "zcSecurity.js";
            in = new BufferedReader(new InputStreamReader(mContext.getAssets().open(assetFileName)));
            String str;
            while ((str = in.readLine()) != null) {
                // Each line gets its newline back, because readLine strips it and line-ending
                // semicolons may be absent.
                buffer.append(str + "\n");
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Escaping turns newlines into \n so the whole script fits inside the single-quoted eval
        // string.
        JsEvaluator.jsContent = escapeJsCode(buffer.toString());
    }

    /**
     * Returns "" for null or empty input. Otherwise it replaces each quote, backslash, slash and
     * control character (\b, \f, \n, \r, \t) with its backslash escape. For example, it's a/b
     * becomes it\'s a\/b, and an escaped slash also keeps a literal </script> from closing the
     * inline script tag.
     */
    public static String escapeJsCode(String arg) {
        if (arg == null || arg.isEmpty()) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        StringCharacterIterator iterator = new StringCharacterIterator(arg);
        char currentChar = iterator.current();
        // The iterator returns DONE after the last character, which ends the loop.
        while (currentChar != CharacterIterator.DONE ){

            if (currentChar == '\'') {
                builder.append("\\'");
            } else if (currentChar == '\"') {
                builder.append("\\\"");
            } else if (currentChar == '\\') {
                builder.append("\\\\");
            } else if (currentChar == '/') {
                builder.append("\\/");
            } else if (currentChar == '\b') {
                builder.append("\\b");
            } else if (currentChar == '\f') {
                builder.append("\\f");
            } else if (currentChar == '\n') {
                builder.append("\\n");
            } else if (currentChar == '\r') {
                builder.append("\\r");
            } else if (currentChar == '\t') {
                builder.append("\\t");
            } else {
                builder.append(currentChar);
            }

            currentChar = iterator.next();
        }

        return  builder.toString();
    }

    public JsEvaluationResultCallback getJsEvaluationResultCallback() {
        return jsEvaluationResultCallback;
    }

    /**
     * Setting this to null makes later results be dropped silently.
     */
    public void setJsEvaluationResultCallback(JsEvaluationResultCallback listener) {
        this.jsEvaluationResultCallback = listener;
    }

    @Override
    public void onJsEvaluationFinished(final String result) {
        if (jsEvaluationResultCallback == null) {
            return;
        }

        handler.post(new Runnable() {

            @Override
            public void run() {
                // Null, empty, or anything containing the marker goes to onError. For example,
                // "ok" goes to onResult, while null or "JsEvaluatorExeceptionReferenceError: f is
                // not defined" goes to onError.
                if (!TextUtils.isEmpty(result) && !result.contains("JsEvaluatorExeception")) {
                    jsEvaluationResultCallback.onResult(result);
                } else {
                    jsEvaluationResultCallback.onError(result);
                }
            }
        });
    }

    /**
     * Destroys the WebView and clears references; calling evaluateJsFunction afterwards throws NullPointerException,
     * and a pending result that runs onJsEvaluationFinished after this returns early because the
     * callback is null.
     */
    public void destroy() {
        if (this.webView != null) {
            this.webView.destroy();
        }
        this.webView = null;
        this.mContext = null;
        this.jsEvaluationResultCallback = null;
        this.handler = null;
    }

    public static class JsEvaluatorInterface {
        private final JsEvaluationListener jsEvaluationListener;

        JsEvaluatorInterface(JsEvaluationListener jsEvaluationListener) {
            this.jsEvaluationListener = jsEvaluationListener;
        }

        @JavascriptInterface
        public void returnResultToCallback(final String result) {
            this.jsEvaluationListener.onJsEvaluationFinished(result);
        }
    }
}
