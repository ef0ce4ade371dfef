package com.tornevo.cytevia.passenger.data.model

/**
 * The driver's controller as the ride JSON carries it; the app reads none of its fields.
 */
class Controller
