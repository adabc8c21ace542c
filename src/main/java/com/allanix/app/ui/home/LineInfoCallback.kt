/*
 * Handles the result of a line-info request. On success it caches the line result in AppStorage,
 * then, for users at level 2 or 3, asks lineNodeViewModel for node info on the first line of the
 * matching group. On failure it only prints the stack trace.
 */
package com.allanix.app.ui.home

import com.allanix.asgqdazqwka7.model.LineInfo
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.ui.home.HomeActivity

class LineInfoCallback(private val activity: HomeActivity) : (Result<LineInfo>) -> Unit {
    override fun invoke(result: Result<LineInfo>) {
        val lineInfo = result.getOrNull()
        if (lineInfo != null) {
            val lineResult = lineInfo.result
            // The result is stored only when it differs from the cached one, which avoids
            // rewriting identical data.
            if (AppStorage.getLineResult() != lineResult) {
                AppStorage.saveLineInfo(lineResult)
            }
            // This throws if userLevel is null. Levels other than 2 and 3 do nothing.
            when (AppStorage.userLevel!!) {
                2 -> {
                    // Example: if vip is [group with linelist [id 7, id 9]], node info is
                    // requested for "7". If the vip list or its linelist is empty, or linelist is
                    // null, no request is made.
                    val vipLine = lineResult.vip.firstOrNull()?.linelist?.firstOrNull()
                    vipLine?.let { line ->
                        activity.lineNodeViewModel.requestNodeInfo(line.id.toString(), true)
                    }
                }
                3 -> {
                    val svipLine = lineResult.svip.firstOrNull()?.linelist?.firstOrNull()
                    svipLine?.let { line ->
                        activity.lineNodeViewModel.requestNodeInfo(line.id.toString(), true)
                    }
                }
            }
        } else {
            result.exceptionOrNull()?.printStackTrace()
        }
    }
}
