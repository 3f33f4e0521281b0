/*
 * Exposes methods to JavaScript in a WebView so a page can open native screens. Two methods start
 * SimpleActivity with a "style" extra that chooses order detail or order list. The third hands a
 * URL to whatever app handles ACTION_VIEW.
 */
package app.web.bridge

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.JavascriptInterface

import androidx.core.content.ContextCompat

import com.dalveren.hxhapp.activitys.home.SimpleActivity

class OrderJsBridge(private val context: Context) {


    @JavascriptInterface
    fun openOrderDetail(orderId:String){
        // The same extras are set directly and again through the bundle, and that bundle is also
        // passed as the start options.
        val intent = Intent(context, SimpleActivity::class.java)
        intent.putExtra("style", "orderDetail")
        intent.putExtra("orderId",orderId)
        val bundle = Bundle()
        bundle.putString("style", "orderDetail")
        bundle.putString("orderId",orderId)
        intent.putExtras(bundle)
        ContextCompat.startActivity(context, intent, bundle)
    }

    @JavascriptInterface
    fun openOrderList(){
        val intent = Intent(context, SimpleActivity::class.java)
        intent.putExtra("style", "orderList")
        val bundle = Bundle()
        bundle.putString("style", "orderList")
        intent.putExtras(bundle)
        ContextCompat.startActivity(context, intent, bundle)
    }


    @JavascriptInterface
    fun openOuterWeb(outUrl:String){
        // Any string from the page is parsed. If no app handles the resulting URI, startActivity
        // throws ActivityNotFoundException.
        val content_url = Uri.parse(outUrl)
        val intent = Intent(Intent.ACTION_VIEW, content_url)
        ContextCompat.startActivity(context, intent, null)
    }
}
