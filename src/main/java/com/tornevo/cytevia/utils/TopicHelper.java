/*
 * Turns a geographic position into a sorted list of topic strings built from map tile quadkeys.
 * TileHelper gives the position's tile, and a square window of tiles around it is chosen from the
 * zoom level or from a radius. getQuadkeyAsTopic rewrites each tile's quadkey as an
 * eight-character head plus one slash-separated segment for each further digit. When a fourth
 * sibling of one parent is reached, the four are collapsed into that parent's topic.
 */
package com.tornevo.cytevia.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class TopicHelper {

  /**
   * Needs at least eight characters, or substring(0, 8) throws. The pattern (?!^) splits the tail
   * into single characters, so "01230123012" becomes "01230123/0/1/2".
   */
  public static String getQuadkeyAsTopic(String quadkey) {
    if (quadkey.length() == 8)
      return quadkey;
    return quadkey.substring(0, 8) + "/" + join("/",
        quadkey.substring(8, quadkey.length()).split("(?!^)"));
  }

  /**
   * Only zooms 8 and 13 to 20 give topics; any other zoom returns an empty list. For odd len the
   * start moves by (len - 1) / 2 so the position's tile sits at the centre. For example, zoom 16
   * (len 5) covers columns x-2..x+2 and rows y+2 down to y-2.
   */
  public static List<String> getTopicsFromLocation(double lat, double lng, int zoom) {
    ArrayList<String> result = new ArrayList<>();
    TileHelper.TileNumber tile = TileHelper.getTileNumber(lat, lng, zoom);
    int len;
    switch (zoom) {
      case 20:
      case 19:
      case 18:
        len = 7;
        tile.x -= 3;
        tile.y += 3;
        break;
      case 17:
        len = 7;
        tile.x -= 3;
        tile.y += 3;
        break;
      case 16:
        len = 5;
        tile.x -= 2;
        tile.y += 2;
        break;
      case 15:
      case 14:
        len = 3;
        tile.x -= 1;
        tile.y += 1;
        break;
      case 13:
        // Shift the 2x2 window toward the quadrant the location falls in at zoom 14
        String quadkey = TileHelper.getQuadkey(lat, lng, 14);
        // Character 13 is the last digit of the zoom-14 quadkey. Unshifted, the window is columns
        // x..x+1 and rows y-1..y. '0' moves it to columns x-1..x, '3' to rows y..y+1, '2' falls
        // through and gets both shifts, and '1' leaves it unchanged.
        switch (quadkey.charAt(13)) {
          case '0':
            tile.x -= 1;
            break;
          case '2':
            tile.x -= 1;
          case '3':
            tile.y += 1;
            break;
        }
        len = 2;
        break;
      // Zoom 8 returns the single topic with no window or merging, in a fixed-size list.
      case 8:
        quadkey = TileHelper.getQuadkey(lat, lng, zoom);
        return Arrays.asList(getQuadkeyAsTopic(quadkey));
      default:
        return Collections.emptyList();
    }
    for (int i = 0; i < len; i++) {
      for (int j = 0; j < len; j++) {
        if (!result.contains(getQuadkeyAsTopic(TileHelper.getQuadkey(tile.x + i, tile.y - j, zoom)))) {
          final String quadkeyAsTopic = getQuadkeyAsTopic(TileHelper.getQuadkey(tile.x + i, tile.y - j, zoom));
          // Cutting the final "/d" segment gives the parent topic. Stored topics are cut the same
          // way, so a parent already stored cuts to a shorter string and never counts as a
          // sibling.
          String parent = quadkeyAsTopic.substring(0, quadkeyAsTopic.length() - 2);
          int count = 0;
          for (final String aResult : result) {
            if (parent.equals(aResult.substring(0, aResult.length() - 2)))
              count++;
          }
          // The fourth sibling completes the parent tile, so the siblings are replaced by the parent topic
          if (count == 3) {
            for (Iterator<String> iterator = result.iterator(); iterator.hasNext(); ) {
              String aResult = iterator.next();
              if (parent.equals(aResult.substring(0, aResult.length() - 2)))
                iterator.remove();
            }
            // With P/0, P/1 and P/2 stored, P/3 replaces all three by P. P itself is not checked
            // for merging one level further up.
            result.add(parent);
          } else {
            result.add(quadkeyAsTopic);
          }

        }

      }
    }
    Collections.sort(result);
    return result;

  }

  /**
   * Same walk and merging as getTopicsFromLocation, but len is 2 * topting + 1 and the start is
   * shifted by topting. So topting 0 covers only the position's tile and topting 2 a 5 by 5 block;
   * topting outside 0 to 9 gives an empty list.
   */
  public static List<String> getTopicsFromLocationTemp(double lat, double lng, int zoom, int topting) {
    ArrayList<String> result = new ArrayList<>();
    TileHelper.TileNumber tile = TileHelper.getTileNumber(lat, lng, zoom);
    int len;
    switch (topting) {
      case 9:
        len = 19;
        tile.x -= 9;
        tile.y += 9;
        break;
      case 8:
        len = 17;
        tile.x -= 8;
        tile.y += 8;
        break;
      case 7:
        len = 15;
        tile.x -= 7;
        tile.y += 7;
        break;
      case 6:
        len = 13;
        tile.x -= 6;
        tile.y += 6;
        break;
      case 5:
        len = 11;
        tile.x -= 5;
        tile.y += 5;
        break;
      case 4:
        len = 9;
        tile.x -= 4;
        tile.y += 4;
        break;
      case 3:
        len = 7;
        tile.x -= 3;
        tile.y += 3;
        break;
      case 2:
        len = 5;
        tile.x -= 2;
        tile.y += 2;
        break;
      case 1:
        len = 3;
        tile.x -= 1;
        tile.y += 1;
        break;
      case 0:
        len = 1;
        break;
      default:
        return Collections.emptyList();
    }
    for (int i = 0; i < len; i++) {
      for (int j = 0; j < len; j++) {
        if (!result.contains(getQuadkeyAsTopic(TileHelper.getQuadkey(tile.x + i, tile.y - j, zoom)))) {
          final String quadkeyAsTopic = getQuadkeyAsTopic(TileHelper.getQuadkey(tile.x + i, tile.y - j, zoom));
          String parent = quadkeyAsTopic.substring(0, quadkeyAsTopic.length() - 2);
          int count = 0;
          for (final String aResult : result) {
            if (parent.equals(aResult.substring(0, aResult.length() - 2)))
              count++;
          }
          // The fourth sibling completes the parent tile, so the siblings are replaced by the parent topic
          if (count == 3) {
            for (Iterator<String> iterator = result.iterator(); iterator.hasNext(); ) {
              String aResult = iterator.next();
              if (parent.equals(aResult.substring(0, aResult.length() - 2)))
                iterator.remove();
            }
            result.add(parent);
          } else {
            result.add(quadkeyAsTopic);
          }

        }

      }
    }
    Collections.sort(result);
    return result;

  }

  /**
   * Puts the delimiter only between tokens; an empty array gives an empty string.
   */
  private static String join(CharSequence delimiter, Object[] tokens) {
    StringBuilder sb = new StringBuilder();
    boolean firstTime = true;
    for (Object token : tokens) {
      if (firstTime) {
        firstTime = false;
      } else {
        sb.append(delimiter);
      }
      sb.append(token);
    }
    return sb.toString();
  }
}
