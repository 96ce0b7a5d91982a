/*
 * Receives route points posted as Bundles and starts navigation to them from the owner's last
 * known location.
 */
package com.PelteLin.vmap.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import net.peldadex.geo.GeoPoint;

class RouteMessageHandler extends Handler {
    private NavLocationListener owner;
    
    RouteMessageHandler(NavLocationListener owner) {
    	super();
    	this.owner = owner;
    }
    
    public void handleMessage(Message msg) {
    
    	
    	 System.out.println("recv!!!!!!!!!!!!!!!!");
    	
     	
        switch (msg.what) {
        
        // what 0 carries GEOLAT and GEOLNT. The point becomes the destination, owner.location
        // becomes the start, and following is switched on.
        case 0: {
            Bundle data = msg.getData();
            
            
            GeoPoint route_point = new GeoPoint(data.getDouble("GEOLAT"),data.getDouble("GEOLNT"));
          System.out.println("recv!"+route_point.getLatitude()+","+route_point.getLongitude()+"LOC:"+owner.location.getLatitude()+","+owner.location.getLongitude());
            owner.activity.navigationHelper.setDestination(route_point,owner.location);
            owner.activity.navigationHelper.setFollowing(true); 
              
           
           
            }
            break;
        default:
        	System.out.println("recv!!!!!1!!!!!!!!!!");
            // Any other message kind gets the default Handler behavior.
            super.handleMessage(msg);
            break;
        }
  
     
        

    }
}
