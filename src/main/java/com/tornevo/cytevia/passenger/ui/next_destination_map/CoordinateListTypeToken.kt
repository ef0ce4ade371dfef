/*
 * Supplies Gson the generic coordinate-list type for parsing JSON arrays.
 */
package com.tornevo.cytevia.passenger.ui.next_destination_map

import com.google.gson.reflect.TypeToken
import com.tornevo.cytevia.passenger.data.model.Coordinate

class CoordinateListTypeToken : TypeToken<ArrayList<Coordinate>>()
