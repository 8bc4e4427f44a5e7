/*
 * Supplies a factory lambda that builds a new TripItemAdapter per call.
 */
package com.lanviren.driver.ui.to_city

import com.lanviren.driver.ui.adapter.TripItemAdapter

internal val TripItemAdapterProvider: () -> TripItemAdapter = { TripItemAdapter() }
