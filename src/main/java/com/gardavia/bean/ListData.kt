/*
 * Holds one list entry as an immutable data class that groups article, live-stream, playback,
 * comment-setting and author fields in a single value.
 */
package com.gardavia.bean

/**
 * Equality, hashing, toString and copy cover all 29 constructor properties. Only hitCount has a
 * default (0), so it can be omitted when constructing. Only catalogId is nullable, so every other
 * field needs a non-null value. Times and durations stay as unparsed strings.
 */
data class ListData(val addTime:String,
                    val addUser:String,
                    val type:String,
                    val articleId:Long,
                    val imagepath:String,
                    val author:String,
                    val hitCount:Long=0,
                    val livePath:String,
                    val pclivePath:String,
                    val title:String,
                    val roomid:String,
                    val startTime:String,
                    val endTime:String,
                    val status:Int,
                    val intro:String,
                    val textIntro:String,
                    val commentFlag:String,
                    val commentVerifyFlag:String,
                    val duration:String,
                    val liveSourceId:Long,
                    val bulletScreenFlag:Int,
                    val screenStyleFlag:Int,
                    val playbackUrl:String,
                    val liveNotice:String,
                    val userNick:String,
                    val userPic:String,
                    val authorId:Long,
                    val catalogId:String?,
                    val hot_number_format:String
)
