package com.galbevo.melrevan.entity

/**
 * How a message's content is shown: plain text, a web address, HTML, or a screen of the app.
 */
enum class MsgType(val value: Int) {
    TEXT(100),
    URL(200),
    HTML(300),
    NATIVE(400)
}
