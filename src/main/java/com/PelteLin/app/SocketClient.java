/*
 * Talks to a server over TCP using a length-prefixed binary protocol. login calls getPort, which
 * asks fixed port 5000 for a per-user port, then connects to that port and keeps the connection in
 * socket. The other public methods read or write that kept socket, and with no usable socket they
 * end in their catch blocks. Outgoing packets share one layout: little-endian total length at
 * bytes 0-3, two fixed marker bytes at 4-5, 11 phone bytes at 6-16, a command code from s_num at
 * 17-28, zeros to 36, then any payload and two trailing zero bytes.
 */
package com.PelteLin.app;

import android.util.Log;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public final class SocketClient
{
  private final String logTag = "client_socket";

  
  /**
   * login replaces this with the int read from the four bytes just before the two trailing bytes
   * of a flag-1 reply.
   */
  public int version = 1000;
  
  /**
   * Per-user port returned by getPort; login opens its session connection here.
   */
  private int assistPort;
  private static int port = 5000;
  /**
   * Copied from MainActivity.serverHost when this class is initialized, so a later reassignment of
   * that field is not seen here.
   */
  private static String host = MainActivity.serverHost;
  /**
   * Command codes compared as strings. Each packet carries one at bytes 17-28, and replies are
   * matched against entries by index, for example index 3 for a login reply.
   */
  private static String[] s_num = {
  "010000A40000", // create connect
  "010200990100", // return port
  "050000B10200", // app login
  "050100990400", // login reply
  "060000B10700", // app logout
  "090000B31300",
  "090100991400",
  "100300991400",
  "100101991800",
  "120101992000",
  "250000B63801", // send location
  "250300994201", // address reply
  "300000B60001", // merchant request
  "300100990001", // merchant reply
  "310100B60001", // assist phone request
  "310100990001", // assist phone reply
  "05010199FF00", // password error reply
  "050102990000", 
  "05020099000",
  "320103990000",
  "320200990400",
  "32020099FF00",
  };
  private static String defaultPhone = "13900000000";
  /**
   * Set by a flag-1 login reply from its text payload; null until then.
   */
  public String userInfo = null;
  /**
   * Set only by a flag-1 reply read in getMerchant.
   */
  public String merchantNum;
  /**
   * Replaced with a new object by getAddress and by getMerchant's flag-2 reply.
   */
  public GeoPoint geoPoint;
  /**
   * Session connection adopted by login; every later request method uses it.
   */
  public Socket socket = null;
  
  /**
   * Index into s_num of the code that sendLocation sends.
   */
  private static final int SND_PRE_ADDRESS = 10;

  /**
   * Static, so every instance shares it. Set true only by a flag-1 login reply, and set false on a
   * password error or a login exception.
   */
  public static boolean loggedIn = false;

  // reads a little-endian 32-bit int starting at offset
  private static int readIntLE(byte[] bytes, int offset)
  {
    // Builds the value from the highest byte down, multiplying by 256 after each of bytes 3, 2 and
    // 1 and adding 256 to negative bytes to get 0-255. For example, bytes 39,0,0,0 give 39, and
    // 0,1,0,0 give 256.
    int i = 0;
    for (int j = 3; j > 0; j--)
    {
      if (bytes[(offset + j)] >= 0)
      {
        i += bytes[(offset + j)];
        i *= 256;
      }
      else
      {
        i += 256 + bytes[(offset + j)];
        i *= 256;
      }
    }
    if(bytes[0 + offset] >= 0)
    {
      i += bytes[0 + offset];
    }
    else
    {
      i += 256 + bytes[0 + offset];
    }
    return i;
  }
  
  /**
   * Inverse of readIntLE, lowest byte first: 47 becomes 47,0,0,0 and 300 becomes 44,1,0,0.
   */
  private static byte[] intToBytes(int value)
  {
    byte[] bytes = new byte[4];
    for (int i = 0; i < bytes.length; i++)
    {
      bytes[i] = (byte) (value & 0xFF);
      value >>= 8;
    }
    return bytes;
  }
  
  /**
   * Opens a short-lived connection to the fixed port and sends a 39-byte request with code
   * s_num[0]. It expects a 43-byte reply with code s_num[1] whose int at payload offset 33 is the
   * port. Returns that port, or -1 on a wrong length, wrong code, non-positive port, timeout or
   * exception; the finally block closes the socket in every case.
   */
  private static int getPort(String phoneid)
  {
    System.out.println("phone number is" + phoneid);
    Socket socket = new Socket();
    try 
    {   
    byte[] byte_data = new byte[60];
    System.out.println("in getport");
    socket.connect(new InetSocketAddress(host, port), 10000);
    socket.setSoTimeout(10000);
    OutputStream outstream = socket.getOutputStream();  
    byte[] tmp;
    tmp = phoneid.getBytes();
    // phoneid must give at least 11 bytes; a shorter one throws here and the method returns -1.
    for(int i = 0; i < 11; i++)
    {
      byte_data[6 + i] = tmp[i];
    }
    byte_data[4] = 77;
    byte_data[5] = 84;
    tmp = s_num[0].getBytes();
    for(int i = 0; i < 12; i++)
    {
      byte_data[17 + i] = tmp[i];
    }
    // 37 header bytes plus the two trailing zeros, since this request has no payload.
    int s_len = 39;
    tmp = intToBytes(s_len);
    for(int i = 0; i < 4; i++)
    {
      byte_data[i] = tmp[i];
    }
      outstream.write(byte_data, 0, s_len);
      System.out.println("in getport send pakge sucess");
      DataInputStream in = new DataInputStream(socket.getInputStream());
      byte[] b = new byte[4];
      in.readFully(b,0,4);
      int relen = readIntLE(b, 0);
      // The rest of the reply is stored from offset 0, so packet positions shift down by 4: the
      // command code sits at 13 and the payload at 33.
      in.readFully(byte_data, 0, relen - 4);
      String user = new String(byte_data, 2, 11);
      String s = new String(byte_data, 13, 12);
      int port = readIntLE(byte_data, 33);
      System.out.println("len=" + relen +",port=" + port + ",user=" + user + ",s=" + s);
      // 43 counts the 37 header bytes, a 4-byte port and 2 trailing bytes.
      if(relen != 43)
      {
        System.out.println("in getport len not right");
    	return -1;
      }
      if(s.compareTo(s_num[1]) != 0)
      {
    	System.out.println("int getport s_num not right");
        return -1;
      }
      if(port > 0)
      {
         System.out.println("port get success,port=" + port);
         socket.close();
         return port;
      }
      else 
      {
        return -1;		  
      }
      
    } 
    catch (SocketTimeoutException e) 
    {   
      // Tells a failed connect apart from a reply missing the 10-second read timeout; both return
      // -1.
      if(socket.isClosed() || !socket.isConnected())
      {
          System.out.println("connect timeout");
      }
      else 
      {    
          System.out.println("read data timeout");
      }   
    } 
    catch (Exception e)
    {
        System.out.println("getport Exception");
        Log.e("client_socket", e.toString());
    }
    finally
    {
      try { socket.close(); } catch (Exception e) { }
    }
    return -1;  
  }
  
  
  
  /**
   * Blocks on the session socket for up to 1,200,000 ms (20 minutes) for a reply with code
   * s_num[11] and length 47. It decodes two floats from their raw IEEE bits at offsets 33 and 37
   * into a new geoPoint. Returns 1, or -1 for any other reply, a timeout or an error.
   */
  public final int getAddress()
  {
    System.out.println("in get address");
    try 
    {
    	byte[] byte_data = new byte[110];
        socket.setSoTimeout(1200000);
        DataInputStream in = new DataInputStream(socket.getInputStream());
        byte[] b = new byte[4];
        in.readFully(b,0,4);
        int relen = readIntLE(b, 0);
        in.readFully(byte_data, 0, relen - 4);
        String s = new String(byte_data, 13, 12);
        if(s.compareTo(s_num[11]) == 0 && relen == 47)
        {
    	  geoPoint = new GeoPoint(this);
    	  int x = readIntLE(byte_data, 33);
    	  int y = readIntLE(byte_data, 37);
    	  geoPoint.x = Float.intBitsToFloat(x);
    	  geoPoint.y = Float.intBitsToFloat(y);
    	  System.out.println("geolat:" + geoPoint.x);
    	  System.out.println("geolnt:" + geoPoint.y);
    	  return 1;
        }
        else
        {
    	  System.out.println("int GetAddress server return result error");
          return -1;
        }
      } 
      catch (SocketTimeoutException e) 
      {   
    	System.out.println("in GetAddress read data timeout");
    	return -1;  
       } 
      catch (Exception e) 
      {   
         System.out.println("in getaddress exception");
         Log.e("client_socket", e.toString());
         return -1;   
       }
  }
 
  
  
  /**
   * Writes one 47-byte packet with code s_num[SND_PRE_ADDRESS]. Its payload is the two floats as
   * raw bits: longitude at 37-40 and latitude at 41-44. It reads no reply and returns 1 once
   * written, or -1 on any exception.
   */
  public final int sendLocation(float longitude, float latitude, String phone)
  {
    System.out.println("in prepare");
    try 
    {   
    byte[] byte_data = new byte[60];
    OutputStream outstream = socket.getOutputStream();
    byte[] tmp;
    tmp = phone.getBytes();
    for(int i = 0; i < 11; i++)
    {
      byte_data[6 + i] = tmp[i];
    }
    byte_data[4] = 77;
    byte_data[5] = 84;
    tmp = s_num[SND_PRE_ADDRESS].getBytes();
    for(int i = 0; i < 12; i++)
    {
      byte_data[17 + i] = tmp[i];
    }
    int lonBits = Float.floatToIntBits(longitude);
    int latBits = Float.floatToIntBits(latitude);
    tmp = intToBytes(lonBits);
    for(int i = 0 ; i < 4 ; i++)
    {
      byte_data[29 + 8 + i] = tmp[i];
    }
    tmp = intToBytes(latBits);
    for(int i = 0 ; i < 4; i++)
    {
      byte_data[29 + 8 + 4 + i] = tmp[i];
    }
    int s_len = 47;
    tmp = intToBytes(s_len);
    for(int i = 0 ; i < 4 ; i++)
    {
      byte_data[i] = tmp[i];
    }
      outstream.write(byte_data, 0, s_len);
      System.out.println("send msg ok");
      return 1;
    } 
    catch (Exception e) 
    {   
      System.out.println("prepare exception");
      Log.e("client_socket", e.toString());
    }
    return -1;
  }
  
  
 // login return -2 password error, return -1 exception login failed
  
  public final int login(String phoneid, String password)
  { 
    // Returns 1 for a full login, 0 for a first-time account, -2 for a password error and -1 for
    // anything else. The session connection is kept in socket for 0, 1 and -2, and the finally
    // block closes it for every other outcome.
    int logSuccess = 0;
    System.out.println("in login phoneid is" + phoneid);
    // The port lookup comes first; without a positive port, no session connection is tried.
    assistPort = getPort(phoneid); 
    if(assistPort <= 0)
    {
    	logSuccess = -1;
    	return logSuccess;
    }
    Socket loginSocket = new Socket();
    try 
    {   
     byte[] byte_data = new byte[110];
     loginSocket.connect(new InetSocketAddress(host, assistPort), 5000);
     loginSocket.setSoTimeout(10000);
     OutputStream outstream = loginSocket.getOutputStream();  
     int s_len = 0;
     byte[] tmp;
     tmp = phoneid.getBytes();
     for(int i = 0; i < 11; i++)
     {
       byte_data[6 + i] = tmp[i];
     }
     byte_data[4] = 77;
     byte_data[5] = 84;
     tmp = s_num[2].getBytes();
     for(int i = 0; i < 12; i++)
     {
       byte_data[17 + i] = tmp[i];
     }
     byte[] tmp2 = password.getBytes();
     int passLen = tmp2.length;
     for(int i=0; i<passLen; i++)
     {
    	 byte_data[37 + i] = tmp2[i];
     }
     // Header plus password plus two trailing bytes; a 6-byte password gives 37 + 6 + 2 = 45.
     s_len = 29 + 8 + passLen + 2;
     tmp2 = intToBytes(s_len);
     for(int i = 0 ; i < 4 ; i++)
     {
       byte_data[i] = tmp2[i];	 
     }
     outstream.write(byte_data, 0, s_len);
     DataInputStream in = new DataInputStream(loginSocket.getInputStream());
     byte[] b = new byte[4];
     in.readFully(b,0,4);
     int relen = readIntLE(b, 0);
     in.readFully(byte_data, 0, relen - 4);
     String s = new String(byte_data, 13, 12);
     // return success
     if(s.compareTo(s_num[3]) == 0)
     {
    	// Flag at payload offset 33: 0 marks a first login, 1 a full login, and anything else a
    	// failure.
    	int pass_flag = readIntLE(byte_data,33);
    	System.out.println(relen);
    	if(pass_flag == 0)
        {
    		System.out.println("first time to login");
    		socket = loginSocket;
    		logSuccess = 0;
    		return logSuccess;
        }
    	else if(pass_flag == 1)
    	{
    	  // The text runs from 37 up to the 4-byte version and the 2 trailing bytes, so its length
    	  // is relen - 47. For example, relen 60 gives 13 bytes at 37-49 and the version at 50-53.
    	  userInfo = new String(byte_data, 29 + 8, relen - 4 - 2 - 29 - 8 - 4);
    	  version = readIntLE(byte_data,relen - 4 - 4 - 2);
          System.out.println("relen="+relen+",version=" + version+","+userInfo);
          socket = loginSocket;
          loggedIn = true;
          logSuccess = 1;
          System.out.println("login success");
          return logSuccess;
    	}
    	else 
    	{
    		logSuccess = -1;
    		return logSuccess;
    	}    
     }
     // password error
     else if(s.compareTo(s_num[16]) == 0)
     {
    	// Kept on a password error so that logout can still send its packet on this connection.
    	socket = loginSocket;
      	loggedIn = false;
    	logSuccess = -2;
        System.out.println("password error");
    	return logSuccess;
     }
     else 
     {
    	 System.out.println("in login s_num error!");
    	 logSuccess = -1;
    	 return logSuccess;
     }	 
    } 
    catch (SocketTimeoutException e) 
    {   
      if(loginSocket.isClosed() || !loginSocket.isConnected())
      {
          System.out.println("connect timeout");
      }
      else 
      {    
          System.out.println("read data timeout");
      }   
      loggedIn = false;
    } 
    catch (Exception e)
    {
       System.out.println("login exception");
       Log.e("client_socket", e.toString());
       loggedIn = false;
       System.out.println("final out");
    }
    finally
    {
      // Closes the new connection unless it was adopted as the session socket.
      if(socket != loginSocket)
        try { loginSocket.close(); } catch (Exception e) { }
    }
    logSuccess = -1;
    return logSuccess;
  }
  
  
  /**
   * Sends a 39-byte packet with code s_num[4] on the session socket, then closes the stream and
   * the socket. Errors are only logged, and finally closes the socket again. The field still
   * refers to the closed socket afterwards.
   */
  public final void logout(String phoneid)
  {
      try 
      {   
       System.out.println("in LogOut");
       byte[] byte_data = new byte[40];
       OutputStream outstream = socket.getOutputStream();
       byte[] tmp;
       tmp = phoneid.getBytes();
       for(int i = 0; i < 11; i++)
       {
         byte_data[6 + i] = tmp[i];
       }
       byte_data[4] = 77;
       byte_data[5] = 84;
       tmp = s_num[4].getBytes();
       for(int i = 0; i < 12; i++)
       {
         byte_data[17 + i] = tmp[i];
       }
       int s_len = 39;
       tmp = intToBytes(s_len);
       for(int i = 0; i < 4; i++)
       {
         byte_data[i] = tmp[i];
       }
       outstream.write(byte_data, 0, s_len);
       outstream.close(); 
       socket.close();
      }
      catch (Exception e) 
      {   
    	Log.e("client_socket", e.toString());
      }
      finally
      {
        try { socket.close(); } catch (Exception e) { }
      }
  }
  
  /**
   * Reads one reply with a 500 ms timeout and expects code s_num[13]. Flag 1 stores the text at
   * 37, of length relen - 43 (all but the 2 trailing bytes), in merchantNum and returns 1. Flag 2
   * decodes floats at 37 and 41 into geoPoint and returns 2. A timeout returns -2, distinct from
   * -1 for any other flag, code or error.
   */
  public final int getMerchant()
  {
    int result = 1;
    try 
    {
      System.out.println("in getMerchant");
      socket.setSoTimeout(500);
      byte [] byte_data = new byte[70];
      DataInputStream in = new DataInputStream(socket.getInputStream());
      byte[] b = new byte[4];
      in.readFully(b,0,4);
      int relen = readIntLE(b, 0);
      System.out.println("in getMerchant relen=" + relen);
      in.readFully(byte_data, 0, relen - 4);
      String s = new String(byte_data, 13, 12);
      if(s.compareTo(s_num[13]) == 0)
      {
       int num = readIntLE(byte_data, 33);
       if(num == 1) // receive merchant number
       {
        merchantNum = new String(byte_data, 29 + 8, relen - 29 - 8 - 4 - 2);
        System.out.println("receive num is" + merchantNum);
        result = 1;
       }
       else if(num == 2)
       {
    	geoPoint = new GeoPoint(this);
        int x = readIntLE(byte_data, 37);
        int y = readIntLE(byte_data, 41);
        geoPoint.x = Float.intBitsToFloat(x);
        geoPoint.y = Float.intBitsToFloat(y);
        System.out.println("in getMerchant,lat=" + geoPoint.x + ",lnt=" + geoPoint.y); 
        result = 2;
       }
       else
       {
        result = -1;
        return result;
       }
      }
      else
      {
       System.out.println("s_num not right,s_num=" + s);
       result = -1;
       return result;
      }
    }
    catch (SocketTimeoutException e)
    {
       System.out.println("read data in getmerchant timeout");
       result = -2;
    }
    catch (Exception e)
    {
       System.out.println("Exception in getMerchant");
       Log.e("client_socket", e.toString());
       result = -1;
    }
    return result;
  }
  
  
  /**
   * Sends a request with code s_num[14] on the session socket and waits up to 8 seconds for a
   * reply with code s_num[15]. Returns the reply's text, or null on a wrong code, a short reply, a
   * timeout or an error.
   */
  public final String getAssistPhone(String phoneid)
  {
    String result = null;
    try 
    {
      System.out.println("in GetAssist");
      socket.setSoTimeout(8000);
      byte [] byte_data= new byte[70];
      OutputStream outstream = socket.getOutputStream();  
      byte[] tmp;
      tmp = phoneid.getBytes();
      for(int i = 0; i < 11; i++)
      {
        byte_data[6 + i] = tmp[i];
      }
      byte_data[4] = 77;
      byte_data[5] = 84;
      tmp = s_num[14].getBytes();
      for(int i = 0; i < 12; i++)
      {
        byte_data[17 + i] = tmp[i];
      }
      int s_len = 39;
      tmp = intToBytes(s_len);
      for(int i = 0; i < 4; i++)
      {
        byte_data[i] = tmp[i];
      }
      outstream.write(byte_data, 0, s_len);
      System.out.println("in getAssist send data suceess");
      DataInputStream in = new DataInputStream(socket.getInputStream());
      byte[] b = new byte[4];
      in.readFully(b,0,4);
      int relen = readIntLE(b, 0);
      in.readFully(byte_data, 0, relen - 4);
      String s = new String(byte_data, 13, 12);
      if(s.compareTo(s_num[15]) == 0)
      {
       // 44 is the shortest accepted reply, which yields at least 5 characters of text.
       if(relen < 44)
       {
    	System.out.println("len of phone_num is not right,len=" + relen);
        return null;
       }
       // Unlike the other replies, the text starts at 33, with length relen - 39; relen 50 gives
       // 11 bytes at 33-43, leaving the 2 trailing bytes.
       result = new String(byte_data, 33, relen - 29 - 8 - 2);
       System.out.println("len=" + relen + "receive num is" + result);
      }
      else
      {
       System.out.println("s_num not right,s_num=" + s);
       return null;
      }
    }
    catch (SocketTimeoutException e)
    { 
      System.out.println("read data timeout");
   	  result = null;
    }
    catch (Exception e)
    {
       System.out.println("Exception in getAssist");
       Log.e("client_socket", e.toString());
       result = null;
    }
    return result;
  }
  
  /**
   * Writes a header-only 39-byte request with code s_num[12] and returns 1 once written, or -1 on
   * error. It reads nothing; the reply code s_num[13] is the one getMerchant parses.
   */
  public final int sendMerchant(String phoneid)
  {
    try 
    {
      System.out.println("in sendMerchant,phoneid is" + phoneid);
      byte [] byte_data = new byte[70];
  	  OutputStream outstream = socket.getOutputStream();	
      byte[] tmp;
      tmp = phoneid.getBytes();
      for(int i = 0; i < 11; i++)
      {
        byte_data[6 + i] = tmp[i];
      }
      byte_data[4] = 77;
      byte_data[5] = 84;
      tmp = s_num[12].getBytes();
      for(int i = 0; i < 12; i++)
      {
        byte_data[17 + i] = tmp[i];
      }
      int s_len = 39;
      tmp = intToBytes(s_len);
      for(int i = 0; i < 4; i++)
      {
        byte_data[i] = tmp[i];
      }
      outstream.write(byte_data, 0, s_len); 
      System.out.println("in sendMerchant send data suceess");
    }
    catch (Exception e)
    {
      System.out.println("Exception in sendMerchant");
      Log.e("client_socket", e.toString());
      return -1;
    }
    return 1;
  }
  
  
}
