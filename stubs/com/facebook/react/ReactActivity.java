// Stand-in for com.facebook.react.ReactActivity (React Native host screen). react-native 0.20.1
// is served but lacks ReadableMap.toHashMap and a public ReactContext.getCurrentActivity that the
// wallet bridge calls, so the bridge classes the app uses are stand-ins; no JS engine runs here.
package com.facebook.react;

public abstract class ReactActivity extends android.app.Activity {
}
