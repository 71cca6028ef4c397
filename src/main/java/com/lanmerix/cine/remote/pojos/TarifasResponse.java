/*
 * Inherits DatosResponse unchanged: "datos" stays a raw Gson tree.
 */
package com.lanmerix.cine.remote.pojos;

import com.lanmerix.cine.remote.pojos.base.DatosResponse;

public class TarifasResponse extends DatosResponse {
}
