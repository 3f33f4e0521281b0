package com.dalveren.hxhapp.utils;

import androidx.core.content.FileProvider;

/**
 * @ClassName WeChatShareProvider
 * @Description FileProvider
 */
public class WeChatShareProvider extends FileProvider {
}
