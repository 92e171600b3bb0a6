/*
 * Supplies tile image URLs to UrlTileProvider. It turns the x, y and zoom the map asks for into a
 * column and row in a second grid, then formats them into a root URL. getTileUrl calls
 * TitleBounds, which converts the tile's pixel edges to Web Mercator meters and then to degrees.
 * It passes both corners through PositionUtil.gcj_To_Gps84, maps their midpoint back to meters and
 * floors it to a tile index at the same zoom. getTileNumber is a static lat/lon-to-tile index with
 * clamping.
 */
package com.altania.wapp.ui.maintain.patrol;

import android.content.Context;

import com.amap.api.maps.model.UrlTileProvider;
import com.altania.wapp.ui.maintain.patrol.bean.Gps;

import java.net.MalformedURLException;
import java.net.URL;

public class MyTileProvider  extends UrlTileProvider {

    /**
     * initialResolution equals meters / 256, the meters per pixel of the single 256-pixel tile at
     * zoom 0. originShift is half of meters, so Mercator x and y run from -originShift to
     * +originShift.
     */
    private final double initialResolution = 156543.03392804062;
    private final double originShift = 2 * Math.PI * 6378137 / 2.0;//20037508.342789244
    private final double HALF_PI = Math.PI / 2.0;
    private final double RAD_PER_DEGREE = Math.PI / 180;
    private final double HALF_RAD_PER_DEGREE = Math.PI / 360;
    /**
     * originShift / 180, so longitude 180 maps to originShift. DEGREE_PER_METER is its inverse.
     */
    private final double  METER_PER_DEGREE = 20037508.342789244 / 180;
    private final double DEGREE_PER_METER = 180 / 20037508.342789244;
    private final double meters = 2 * Math.PI * 6378137;
    /**
     * Tile edge in pixels. It is both the tile size given to UrlTileProvider and the pixel unit in
     * the index math.
     */
    private static int titleSize = 256;
    private String mRootUrl;
    private Context context;

    public MyTileProvider(Context context){
        super(titleSize, titleSize);
        // String.format in TitleBounds turns the "%%2F" in this root into "%2F".
        mRootUrl = "http://xxxxxxxxxx/Tilp/wms?service=WMS&VERSION=1.1.0&REQUEST=GetMap&LAYERS=Tilp:\u74e6\u7247\u540d\u79f0&SRS=EPSG:3857&FORMAT=image%%2Fpng&TRANSPARENT=true&BBOX=";
        this.context = context;
    }

    public MyTileProvider(Context context, String rootUrl){
        super(titleSize, titleSize);
        mRootUrl = rootUrl;
        this.context = context;

    }

    /**
     * 通过x,y获得相应的瓦片
     * @param x x
     * @param y y
     * @param zoom zoom
     * @return 瓦片地址
     */
    @Override
    public URL getTileUrl(int x, int y, int zoom) {
        try {
            // x is passed as TitleBounds' row and y as its col.
            String s = TitleBounds(x ,y ,zoom);
            return new URL(s);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // Returns null when the formatted string is not a valid URL.
            return null;
        }
    }

    /**
     * 获取切块的的内容部分
     * @param zoom zoom
     * @param row row
     * @param col col
     * @return 瓦片地址
     */
    private String TitleBounds(int row, int col, int zoom){
        // Width of the whole world in pixels at this zoom. It makes res2 = meters / z, the same
        // value as Resolution(zoom).
        double z = titleSize * Math.pow(2, zoom);
        double a = Pixels2Meters(row * titleSize, zoom);
        // The column's pixel edges are negated so y is counted down from the top edge. Col 0 at
        // zoom 0 gives b = +originShift and d = -originShift, so the corners become lon -180..180
        // and lat about -85.05..85.05.
        double b = -Pixels2Meters(col * titleSize, zoom);
        double c = Pixels2Meters((row + 1) * titleSize, zoom);
        double d = -Pixels2Meters((col + 1) * titleSize, zoom);
        a = Meters2Lon(a);//左下 经度
        double top = b;
        b = Meters2Lat(d);//左下 纬度
        c = Meters2Lon(c);//右上 经度
        d = Meters2Lat(top);//右上 纬度

        // Both corners are converted and read back as longitude and latitude before the midpoint
        // is taken.
        Gps temp = PositionUtil.gcj_To_Gps84(b, a);
        a = temp.getWgLon();
        b = temp.getWgLat();
        temp = PositionUtil.gcj_To_Gps84(d, c);
        c = temp.getWgLon();
        d = temp.getWgLat();
        double a1 = Lon2Meter((a+c)/2);
        double b1 = Lat2Meter((b+d)/2);
        double res2 = meters / z;
        // Offsets the midpoint from the west edge for the column and from the top edge for the
        // row, then divides by the tile span in meters.
        int column = (int) Math.floor((a1 - (-originShift)) / res2 / titleSize);
        int rows = (int) Math.floor((originShift - b1) / res2 / titleSize);
        double a3 = Meters2Lon(12584530.23663);
        double b3 = Meters2Lat(4877266.917277);
        double a4 = Meters2Lon(12584120.493424);
        double b4 = Meters2Lat(4876995.293078);
        return (String.format(mRootUrl, zoom, column,rows));
    }

    /**
     * 得到 res = initialResolution / (2 ^ z)
     * @param z z
     * @return res
     */
    private double Resolution(int z){
        // Halves per zoom step. For example, zoom 1 gives about 78271.52 meters per pixel.
        return initialResolution / Math.pow(2, z);
    }

    /**
     * 米坐标转纬度
     */
    private double Meters2Lat(double my) {
        // Inverse Mercator: Meters2Lat(originShift) gives about 85.0511 degrees, and 0 gives 0.
        return (2 * Math.atan(Math.exp(my * this.DEGREE_PER_METER * RAD_PER_DEGREE)) - HALF_PI) * (180 / Math.PI);
    }

    /**
     * 经度转米坐标
     */
    private double Lon2Meter(double lon) {
        return lon * this.METER_PER_DEGREE;
    }

    /**
     * 纬度转米坐标
     */
    private double Lat2Meter(double lat) {
        // Inverse of Meters2Lat. Latitude 0 gives ln(tan(pi/4)) = 0.
        return Math.log(Math.tan((lat + 90) * HALF_RAD_PER_DEGREE))/RAD_PER_DEGREE * this.METER_PER_DEGREE;
    }

    private double Meters2Lon(double mx) {
        return (mx * this.DEGREE_PER_METER);
    }

    /**
     * 像素坐标转米坐标
     */
    private double Pixels2Meters(int px, int zoomLevel) {
        // Pixel 0 maps to -originShift and pixel 256 * 2^zoom maps to +originShift.
        double my = px * Resolution(zoomLevel) - this.originShift;
        return my;
    }

    private double Meters2Pixels(double mx, int zoomLevel) {
        // Divides by both resolution and titleSize, so the result is in tiles. For example, mx = 0
        // at zoom 1 gives 1.0.
        double px =( mx + this.originShift) / (Resolution(zoomLevel) * titleSize);
        return px;
    }

    private double[] getXY(double lon,double lat)
    {
        double arr[] = new double[2];
        //转为弧度
        lon = lon * Math.PI / 180 ;
        lat = lat * Math.PI / 180 ;
        double x =  6378137.0 * lon;
        // 3189068.5 is half of 6378137, so this gives the same Mercator y as Lat2Meter.
        double y =  3189068.5 * Math.log((1.0 + Math.sin(lat)) / (1.0 - Math.sin(lat)));
        arr[0] = x;
        arr[1] = y;
        return arr;
    }

    /**
     * Public root for the same WMS layer request as the first constructor's default, also ending
     * at BBOX=.
     */
    public static final String LAYER_URL = "http://xxxxxxxxxx/Tilp/wms?service=WMS&VERSION=1.1.0&REQUEST=GetMap&LAYERS=Tilp:\u74e6\u7247\u540d\u79f0&SRS=EPSG:3857&FORMAT=image%2Fpng&TRANSPARENT=true&BBOX=";

    /**
     * 经纬度换算Titlerow 和 Titlecol
     * @param mRootUrl mRootUrl
     * @param lat lat
     * @param lon lon
     * @param zoomLevel zoomLevel
     */
    public static String getTileNumber(String mRootUrl, final double lat, final double lon, final int zoomLevel) {
        // For zoomLevel 0 to 30 the shift keeps tileCount positive.
        final int tileCount = 1 << zoomLevel;//用位移来做乘方底数是2指数是z的乘方
        final double size = tileCount;
        int xPos = (int) Math.floor((lon + 180) / 360 * size);
        // For example, lat 0, lon 0 at zoom 1 give xPos = floor(0.5 * 2) = 1 and yPos = floor(0.5
        // * 2) = 1.
        int yPos = (int) Math.floor((1 - Math.log(Math.tan(Math.toRadians(lat)) + 1 / Math.cos(Math.toRadians(lat))) / Math.PI) / 2 * size);
        // Clamps both indexes into 0..tileCount-1. Longitude 180 or a latitude beyond about 85.05
        // degrees would otherwise fall outside the grid.
        if (xPos < 0) {
            xPos = 0;
        }
        if (xPos >= tileCount) {
            xPos = tileCount - 1;
        }
        if (yPos < 0) {
            yPos = 0;
        }
        if (yPos >= tileCount) {
            yPos = tileCount - 1;
        }
        return (String.format(mRootUrl, zoomLevel, xPos,yPos));
    }

}
