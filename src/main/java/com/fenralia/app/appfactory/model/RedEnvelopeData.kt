package com.fenralia.app.appfactory.model

/** One of the user's red envelopes as the server sends it; status 1 is claimed. */
class RedEnvelopeData(
    var red_code: String = "",
    var scene_name: String = "",
    var end_time_format: String = "",
    var receive_price: String = "",
    var status: Int = 0
)
