/*
 * Draws live traffic grades as coloured road lines over the map. refreshTrafficFlow reads a list
 * of file names from the server, then starts a fresh roadIds array and roadGrades map. It passes
 * each name to fetchRoadFile, which adds that file's road ids and grades and then loads road
 * shapes from the cache data/GPS_real.txt, or builds that cache from GPS.txt with convertGpsFile.
 * Both loaders fill roadIndex, a map from grid id to the RoadSegments that cross it. From zoom 14,
 * and only while autoRefresh is set, draw looks up the grids under six screen sample points and
 * strokes each road it finds there. attach must run first.
 */
package com.PelteLin.vmap.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Environment;

import com.PelteLin.R;

import net.peldadex.core.LatLon;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 交通拥挤情况实时显示模块
 *
 */
public final class TrafficFlowOverlay implements MapOverlay {

	private int maxRoads=100;
	
	/**
	 * Only zoomLevels[1] is read: draw paints nothing below zoom 14.
	 */
	private static int[] zoomLevels = { 10, 14, 19 };
	
	/**
	 * Set in attach from a string resource; the list path and each file name are appended to it.
	 */
	private String serverUrl;
	
	MapTileView mapView;

	/**
	 * roadId and pointCount hold the values of the header line being parsed; convertGpsFile,
	 * fetchRoadFile and loadRoadFile all write them.
	 */
	private String roadId = null;
	
	//下面是存放每条gps路段的在数组List里的编号以及他的gps点数量
	private int pointCount = 0;

	private LatLon[] cameraPoints = null;
	
	/**
	 * Number of non-empty lines read by the last refreshTrafficFlow; it bounds that method's fetch
	 * loop.
	 */
	private int fileCount = 0;
	
	/**
	 * Road id to grade text. A successful refresh replaces the map, and its writes happen under
	 * the object's lock because draw reads it.
	 */
	private Map roadGrades = null ; 
	
	// XYGrid->RoadId存储
	private  Map roadIndex = new HashMap();
			
	// roadIds存储
	private String[] roadIds=null;
			
	/**
	 * There is one path per grade. draw reuses these paths and resets them after each draw.
	 */
	private Path type1Path = new Path();
	private Path type2Path = new Path();
	private Path type3Path = new Path();
	private Path type4Path = new Path();
	
	private LatLon originPoint = new LatLon(0, 0);
	private LatLon cornerPoint = new LatLon(0, 0);
	
	/**
	 * Points of the road that draw is stroking at the moment.
	 */
	private ArrayList roadPoints;
	
	/**
	 * latScale and lonScale are the multipliers toGridId applies to a point's offset inside its
	 * cell.
	 */
	private static int latScale = 86;
	private static int lonScale = 144;
		
	private Paint redPaint = new Paint();
	private Paint greenPaint = new Paint();
	private Paint brownPaint = new Paint();
		
	/**
	 * draw paints only while this is true.
	 */
	boolean autoRefresh;
	
	/**
	 * screenHeight and screenWidth are the full display size read in attach, not the view size.
	 * draw's sample points are placed from them.
	 */
	private int screenHeight;
	
	private int screenWidth;
	
	/**
	 * Base directory on external storage. The cache lives under data/ and GPS.txt sits directly
	 * inside it.
	 */
	private String dataDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "peltelin/";
	
    // 根据经度(x)和纬度(y)计算网格编号
    private static int toGridId(double x, double y) {
        // Example with x = 120.17 and y = 30.23. zoneNumber is 120 and gridEast is 30/4+1 = 8,
        // because the cast binds to y before the division. gridNorth is 300/6+1 = 51. Then
        // (8*100+51)*1000 = 851000, plus 86*4 = 344, minus (int)(2.23*86) = 191, gives 851153.
        // Times 1000 plus (int)(0.17*144) = 24, plus 1, the result is 851153025.
        int zoneNumber = (int) x;
        int gridEast =  (int) y/4+1;
        int gridNorth = (zoneNumber + 180)/6+1;
        
        // A one-digit gridNorth multiplies gridEast by 10. So gridEast 8 with gridNorth 5 gives
        // 8005 in the next step, not 805.
        if (gridNorth < 10) {
           gridEast = gridEast * 10;
        }
        return ((gridEast*100+gridNorth)*1000+latScale*4-(int)((y-((int)y/4)*4)*latScale))*1000+(int)((x-((int)x/6)*6)*lonScale)+1;
   }
	
	/**
	 * Each GPS.txt record is a header and then its point lines. The header has a 9-character road
	 * id and a point count from character 10. Each point line has longitude in characters 0-9 and
	 * latitude from character 11.
	 */
	private synchronized void convertGpsFile(String file,String outfile){
	    RoadSegment ps;
		BufferedReader reader = null;
		BufferedWriter writer = null;
		File originalFile = new File(file);
		File resultFile = new File(outfile);
		int id = 0;
		String line = null;
		System.out.println("Init Road GPS:");
		// The index is rebuilt here, so it holds only the roads this pass writes to the cache.
		roadIndex.clear();
		try{
				reader = new BufferedReader(new FileReader(originalFile));
				writer = new BufferedWriter(new FileWriter(resultFile));
				while((line = reader.readLine()) != null) {
					roadId = line.substring(0,9);
					pointCount = Integer.valueOf(line.substring(10));
					// Roads are matched in order: only a header equal to the next unmatched
					// roadIds entry is kept. GPS.txt must therefore list the roads in roadIds
					// order, and the point lines of any other road are read and dropped.
					if (roadId.equals(roadIds[id])){
							ps = new RoadSegment(this);
							ArrayList curve = new ArrayList(); 
							
							String instr = roadId+" "+pointCount;
							int num = 0;
							int pointId=0;
							String ptstr="";
							
							while (num < pointCount){
								line = reader.readLine();
								Double xi = Double.parseDouble(line.substring(0,10));
								Double yi = Double.parseDouble(line.substring(11));
								int grid = toGridId(xi,yi);
				    			// A grid id is added only when it differs from the previous
				    			// point's grid. Points in a row inside one cell give one entry,
				    			// and the header grows to "id count grid grid ...".
				    			if (grid!= pointId){
				    				instr = instr + " "+grid;
				    				pointId=grid;
				    			}
				    			ptstr = ptstr + line + "\n";
				    			// LatLon takes latitude first, so the second column becomes the
				    			// latitude.
				    			LatLon p = new LatLon(yi.doubleValue(),xi.doubleValue());
				    			curve.add(p);
				    			num++;
	    					}
							// The extended header is written before the point lines, which is the
							// layout loadRoadFile reads back.
							writer.write(instr+"\n");
							writer.write(ptstr);
			    			ps.title = roadId;
			    			ps.items = curve;
							String[] gridIdStr = instr.split(" ");   		    				
	    		    		// Starting at index 2 skips the id and the count. Each grid id gets
	    		    		// this segment appended to its list, and a new list is created on its
	    		    		// first use.
	    		    		for (int i=2;i<gridIdStr.length;i++){
	    		    			if (roadIndex.get(Integer.parseInt(gridIdStr[i])) == null){
	    		    				ArrayList roads = new ArrayList();
	    		    				roads.add(ps);
	    		    				roadIndex.put(Integer.parseInt(gridIdStr[i]),roads);
	    		    			}
	    		    			else{
	    		    				((ArrayList)roadIndex.get(Integer.parseInt(gridIdStr[i]))).add(ps);
	    		    			}
	    		    		}
	    		    		id = id+1;
		    				if (id%100==0){
		    					  System.out.println("ValidroadId No"+id+":"+roadIds[id]);
		    				}
		    				
					}
					else{
							for (int i=0;i<pointCount;i++){
								line = reader.readLine();
							}
							continue;
					}
					
				}
				// A non-null roadIds[id] means some listed road was never found in GPS.txt. The
				// fixed cache file is then deleted so a later refresh builds it again.
				if (roadIds[id]==null) System.out.println("Read Finish");
				else{
					File temfile = new File(dataDir+"data/GPS_real.txt");
					if (temfile.exists()) temfile.delete();
					System.out.println("Cannot Find RoadId");
				}
				reader.close();
				writer.close();
				return;
		}
		catch(Exception e){
			// Failures land here, such as a malformed number, a line shorter than the substring
			// offsets, or an early end of file.
			e.printStackTrace();
			// 转换失败: 不留下不完整的缓存文件
			resultFile.delete();
			return;
		}
		finally{
			try{
				if (reader != null) reader.close();
				if (writer != null) writer.close();
			}catch(IOException e){
			}
		}
	}
	
	/**
	 * Each line of the server file is a 9-character road id, then the grade text from character
	 * 10.
	 */
	private boolean fetchRoadFile(String fileName) {
		if (fileName.equals(null)) return false;
        String urlStr= serverUrl + fileName;
        System.out.println(urlStr);
        InputStreamReader in =null;
        URL url = null;
        BufferedReader buffer = null;
        HttpURLConnection urlConn = null;
        String line = null;
		int id=0;
		while (roadIds[id]!=null) id++;
        try {  
            url = new URL(urlStr);  
        } catch (MalformedURLException e) {  
            System.out.println("MalformedURLException:get url exception");
        } 
        if (url!=null){
	        try {
	        		System.out.println("begin to connect");
					urlConn=(HttpURLConnection) url.openConnection();
					// A 5-second connect timeout and a 5-second read timeout apply.
					urlConn.setConnectTimeout(5000);
					urlConn.setReadTimeout(5000);
					
					in = new InputStreamReader(urlConn.getInputStream());   
					buffer = new BufferedReader(in);
					while ((line = buffer.readLine()) != null) {
						if (line.length() > 0) {
			        		    roadId = line.substring(0,9);
			                    String grade = line.substring(10);
			                    roadIds[id]=roadId;
			                    synchronized (this) { roadGrades.put(roadId,grade); }
			                    id++;
						}
					}
					in.close();
					urlConn.disconnect();
	
		        //文件本地化
		        System.out.println("file read test start");
		        String envDir = "data";
		        String cfgFileName = "GPS_real.txt";
		        File file = new File(dataDir+envDir+File.separator+cfgFileName);
		        // The cache is built from GPS.txt only when it does not exist yet. Later refreshes
		        // read it through loadRoadFile.
		        if(file.exists()){
		        	loadRoadFile(dataDir+envDir+File.separator+cfgFileName);
		        }else{
		        	File envFile = new File(dataDir+envDir+File.separator);
		        	System.out.println(envFile.mkdirs());
		        	file = new File(dataDir+envDir+File.separator+cfgFileName);
		        	System.out.println("file---->"+file);
		        	file.createNewFile();
		        	convertGpsFile(dataDir+"GPS.txt",dataDir+envDir+File.separator+cfgFileName);
		        }
		        return true;
       
	        } catch (IOException e) {
	        	System.out.println("IOException:get cloud files & decode"); 
	        } finally {
	        	if (urlConn != null) urlConn.disconnect();
	        }
        }
        // false is also returned when the URL cannot be formed.
        return false;
	}
	
	// 从本地获取每条路径
    private synchronized void loadRoadFile (String file ){
		BufferedReader reader = null;
		System.out.println("GPS_ROAD_LOAD");
		// The whole index is rebuilt from the cache file.
		roadIndex.clear();
		File originalFile = new File(file);
		int id = 0;
		String line = null;
		try{
				reader = new BufferedReader(new FileReader(originalFile));
				while((line = reader.readLine()) != null) {
					// The cached header splits on single spaces into id, count and then the grid
					// ids.
					String[] message=line.split(" ");
					roadId = message[0];
					pointCount = Integer.valueOf(message[1]);
	    			ArrayList curve = new ArrayList(); 	
	    			RoadSegment ps = new RoadSegment(this);
	    			// A cached road with no grade from this refresh gets "0". draw has no case for
	    			// 0, so such a road stays unpainted.
	    			if (roadGrades.get(roadId)==null) roadGrades.put(roadId,"0");
					for (int i=0;i<pointCount;i++){
						line = reader.readLine();
	    				 Double xi = Double.parseDouble(line.substring(0,10));
	                      Double yi = Double.parseDouble(line.substring(11));
	                      LatLon p = new LatLon(yi.doubleValue(),xi.doubleValue());
						  curve.add(p);
					}
					ps.title = roadId;
	    	    	ps.items = curve;
	    	    	for (int i=2;i<message.length;i++){
    		    		if (roadIndex.get(Integer.parseInt(message[i])) == null){
    		    				ArrayList rs = new ArrayList();
    		    				rs.add(ps);
    		    				roadIndex.put(Integer.parseInt(message[i]),rs);
    		    		}
    		    		else{
    		    				((ArrayList)roadIndex.get(Integer.parseInt(message[i]))).add(ps);
    		    		}
	    	    	}
	    			id = id+1;	
				}
				// This checks counts only: roadIds holds an entry at id only when the server
				// listed more roads than the cache holds.
				if (roadIds[id]==null) System.out.println("Read Finish");
				// 缓存里缺少本次刷新的路段(如服务器列出多个路况文件): 重新生成缓存
				else convertGpsFile(dataDir+"GPS.txt",file);
				reader.close();
				return;
				
		}
		catch(Exception e){
			e.printStackTrace();
			return;
		}
		finally{
			try{
				if (reader != null) reader.close();
			}catch(IOException e){
			}
		}
	}
	
	/**
     * 从服务器刷新路况信息
     */
	public final void refreshTrafficFlow() {
		// The network and file I/O here block the calling thread until every listed file is
		// handled.
		System.out.println("refresh picinfo here");
        String urlStr = serverUrl + "web/traflow.jsp";
        int maxFiles = 100;
        // Up to 100 file names are kept from the list.
        String[] fileNames = new String[maxFiles];
        InputStreamReader in =null;
        URL url = null;
        BufferedReader buffer = null;
        HttpURLConnection urlConn = null;
        String line = null;
        try {  
            url = new URL(urlStr);  
        } catch (MalformedURLException e) {  
            System.out.println("MalformedURLException:get url exception");
        } 
        if (url!=null)
	        try {
	        		System.out.println("begin to connect");
					urlConn=(HttpURLConnection) url.openConnection();
					// 15-second connect timeout and 10-second read timeout.
					urlConn.setConnectTimeout(15000);
					urlConn.setReadTimeout(10000);

					in = new InputStreamReader(urlConn.getInputStream());   
					buffer = new BufferedReader(in);
					fileCount=0;
					while ((line = buffer.readLine()) != null) {
						if (line.length() > 0) {
			        		   System.out.println(line);
			                    fileNames[fileCount++]=line;
						}
					}
					in.close();
					urlConn.disconnect();
					// The reset happens only after the list has been read, so a failed list
					// request keeps the previous ids and grades. Up to 10000 road ids fit.
					roadIds = new String[10000];
					synchronized (this) { roadGrades = new HashMap(); }
					for (int i=0;i<fileCount;i++){
						// Files are fetched one after another, and a file that fails is skipped.
						fetchRoadFile(fileNames[i]);
					}
					return;
	        } catch (IOException e) {
	        	System.out.println("IOException:get cloud files error");
	        } finally {
	        	if (urlConn != null) urlConn.disconnect();
	        }
        else
        	System.out.println("url null");
	}
	
	@Override
	public final synchronized void draw(Canvas canvas, RectF mapRect, boolean force) {
	        int zoomLevel = mapView.getZoom();
	        Point drawP = new Point();
	        ArrayList gridList = new ArrayList();
	        ArrayList samplePoints = new ArrayList();
	        // The samples sit at 1/3 and 2/3 of the display width and at 1/4, 1/2 and 3/4 of its
	        // height. On a 720x1280 display, x is 240 or 480 and y is 320, 640 or 960.
	        samplePoints.add(mapView.pixelToLatLon(screenWidth/3, screenHeight/4));
	        samplePoints.add(mapView.pixelToLatLon(2*screenWidth/3, screenHeight/4));
	        samplePoints.add(mapView.pixelToLatLon(screenWidth/3, 3*screenHeight/4));
	        samplePoints.add(mapView.pixelToLatLon(2*screenWidth/3, 3*screenHeight/4));
	        samplePoints.add(mapView.pixelToLatLon(screenWidth/3, screenHeight/2));
	        samplePoints.add(mapView.pixelToLatLon(2*screenWidth/3, screenHeight/2));
		if (autoRefresh){
			try{

	        	double x0 = ((LatLon)samplePoints.get(0)).getLongitude();
	        	double y0 = ((LatLon)samplePoints.get(0)).getLatitude();
	        	// The first grid is always added and later ones only when not already listed, so
	        	// at most six distinct grids are searched.
	        	gridList.add(toGridId(x0,y0));
	        	for(int i=1; i<6; i++) {
	        		double xi = ((LatLon)samplePoints.get(i)).getLongitude();
	        		double yi = ((LatLon)samplePoints.get(i)).getLatitude();
	        		int g = toGridId(xi,yi);
	        		boolean isNew =true;
	        		for (int k=0;k<gridList.size();k++){
	        			if (g==(Integer)gridList.get(k))
	        				isNew = false;
	        		}
	        		if (isNew){
		        		gridList.add(g);
	        		}
	        	}
	            roadPoints = new ArrayList();
	            // zoomLevels[1] is 14.
	            if (zoomLevel >= zoomLevels[1]) {
		              for (int ig=0;ig<gridList.size();ig++){
		            	  int grid = (Integer)gridList.get(ig);
		            	  // This early return still passes through the finally block, so the paths
		            	  // are reset.
		            	  if (roadIndex==null)  
		            		  return;
		            	  if (roadIndex.get(grid)==null) 
		            		  continue;
		            	  for(int j=0;j<((ArrayList)roadIndex.get(grid)).size();j++){
		            		  String rid = ((RoadSegment)((ArrayList)roadIndex.get(grid)).get(j)).title;
		            		  String grade = (String)roadGrades.get(rid);
		            		  // Roads with no grade in this refresh are skipped.
		            		  if (grade==null) continue;    
		            		  // A non-numeric grade throws here. The catch below ends drawing for
		            		  // this frame.
		            		  int gradeType = Integer.valueOf(grade);
		            		  roadPoints = ((RoadSegment)((ArrayList)roadIndex.get(grid)).get(j)).items;
		            		  // Grade 1 is red, 2 and 3 are green, 4 is brown, and any other grade
		            		  // draws nothing.
		            		  switch(gradeType){
		            		  
		            		  case 1:
		            			  LatLon   p1 = (LatLon)roadPoints.get(0);
			            	      drawP.x = mapView.longitudeToX(p1.getLongitude());
			            	      drawP.y = mapView.latitudeToY(p1.getLatitude());
			            	      // moveTo opens a new contour in the shared path without clearing
			            	      // it. Each drawPath in one draw therefore also strokes the
			            	      // earlier roads of the same grade.
			            	      type1Path.moveTo(drawP.x,drawP.y);
			            	      for (int ip=1;ip<roadPoints.size();ip++){
			            	        p1 = (LatLon)roadPoints.get(ip);
			            	        drawP.x = mapView.longitudeToX(p1.getLongitude());
			            	        drawP.y = mapView.latitudeToY(p1.getLatitude());
			            	        type1Path.lineTo(drawP.x,drawP.y);
						          }
			            	      type1Path.setLastPoint(drawP.x, drawP.y);
			            	      canvas.drawPath(type1Path, redPaint);
		            			  break;
		            		  case 2:
		            			  LatLon   p2 = (LatLon)roadPoints.get(0);
			            	      drawP.x = mapView.longitudeToX(p2.getLongitude());
			            	      drawP.y = mapView.latitudeToY(p2.getLatitude());
			            	      type2Path.moveTo(drawP.x,drawP.y);
			            	      for (int ip=1;ip<roadPoints.size();ip++){
			            	        p2 = (LatLon)roadPoints.get(ip);
			            	        drawP.x = mapView.longitudeToX(p2.getLongitude());
			            	        drawP.y = mapView.latitudeToY(p2.getLatitude());
			            	        type2Path.lineTo(drawP.x,drawP.y);
						          }
			            	      type2Path.setLastPoint(drawP.x, drawP.y);
			            	      canvas.drawPath(type2Path, greenPaint);
			            	      break;
		            		  case 3:
		            			  LatLon   p3 = (LatLon)roadPoints.get(0);
			            	      drawP.x = mapView.longitudeToX(p3.getLongitude());
			            	      drawP.y = mapView.latitudeToY(p3.getLatitude());
			            	      type3Path.moveTo(drawP.x,drawP.y);
			            	      for (int ip=1;ip<roadPoints.size();ip++){
			            	        p3 = (LatLon)roadPoints.get(ip);
			            	        drawP.x = mapView.longitudeToX(p3.getLongitude());
			            	        drawP.y = mapView.latitudeToY(p3.getLatitude());
			            	        type3Path.lineTo(drawP.x,drawP.y);
			            	      }
			            	      type3Path.setLastPoint(drawP.x, drawP.y);
			            	      canvas.drawPath(type3Path, greenPaint);
			            	      break;
		            		  case 4:
		            			  LatLon   p4 = (LatLon)roadPoints.get(0);
			            	      drawP.x = mapView.longitudeToX(p4.getLongitude());
			            	      drawP.y = mapView.latitudeToY(p4.getLatitude());
			            	      type4Path.moveTo(drawP.x,drawP.y);
			            	      for (int ip=1;ip<roadPoints.size();ip++){
			            	        p4 = (LatLon)roadPoints.get(ip);
			            	        drawP.x = mapView.longitudeToX(p4.getLongitude());
			            	        drawP.y = mapView.latitudeToY(p4.getLatitude());
			            	       type4Path.lineTo(drawP.x,drawP.y);
			            	      }
			            	      type4Path.setLastPoint(drawP.x, drawP.y);
			            	      canvas.drawPath(type4Path, brownPaint);
			            	      break;
		            		  }
		            	  }
		              }
	            }
	
			}catch(Exception e){
				e.printStackTrace();
			}finally{
	            // All four paths are cleared after every draw, including after an exception or
	            // early return, so contours never carry into the next frame.
	            type1Path.reset();
	            type2Path.reset();
	            type3Path.reset();
	            type4Path.reset();
			}
		}
	}
	
	/**
	 * 在挂接到地图控件的时候的一些初始化工作 
	 */
	@Override
	public final void attach(MapTileView mapView) {
		this.mapView = mapView;
    	// screenHeight and screenWidth are the display's pixel size taken from the application
    	// resources.
    	screenHeight = mapView.getContext().getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    	screenWidth = mapView.getContext().getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		// All three paints stroke 3-pixel, anti-aliased lines.
		redPaint.setStrokeWidth(3);
        redPaint.setStyle(Paint.Style.STROKE);  
        redPaint.setAntiAlias(true);
        redPaint.setColor(Color.RED);

        greenPaint.setStrokeWidth(3);
        greenPaint.setStyle(Paint.Style.STROKE);  
        greenPaint.setAntiAlias(true);
        greenPaint.setColor(Color.GREEN);
        
        brownPaint.setStrokeWidth(3);
        brownPaint.setAntiAlias(true);
        brownPaint.setStyle(Paint.Style.STROKE);
        brownPaint.setColor(Color.rgb(128,64,64));
        // The server base URL comes from the TrafficCamera_server_IP string.
        serverUrl = mapView.getContext().getString(R.string.TrafficCamera_server_IP);
    }
 
    /**
     * 设置自动定时刷新或者手动刷新
     */
	public final void setAutoRefresh(boolean autoRefresh) {
		if(autoRefresh){
			// Every call with true starts another AutoRefreshThread, and the flag is set only
			// after the start.
			new AutoRefreshThread(this).start();
		}
		this.autoRefresh = autoRefresh;
	}

	//对于该类型的图层不参与交互
	@Override
	public final boolean isInteractive() {
		// MapGestureListener checks this before offering taps and long presses, so this layer
		// never receives them.
		return false;
	}
	
	/**
	 * 点击选择事件
	 */
	@Override
	public final boolean onTap(PointF p) {
		// Never handles a tap.
		return false;
	}

	/**
	 * 长按选择事件
	 */
	@Override
	public final boolean onLongPress(PointF p) {
		// Never handles a long press.
		return false;
	}
}
