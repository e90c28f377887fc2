/*
 * Reads and writes web clipping definitions as XML metadata objects through an MDS base session
 * taken from the data source. Each definition lives in a directory named from its ClippingKey,
 * holding clipDef.xml and clipId.xml, and a document /WCP/CLIP<id>.xml maps the numeric id back to
 * that directory. Both lookups load clipDef.xml, lay customizable parameter values from a
 * customization document over it when one exists, and attach scraping elements read from
 * /WCP/elementPaths.xml. Writes are passed to the MDS handler classes or the session, and MDS
 * failures are rethrown as SQLException or NoClipDefFoundException. setDataSource must run before
 * any other call, because every method reads m_ds.
 */
package oracle.portal.wcs.repository;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MetadataNotFoundException;
import oracle.mds.core.MetadataObject;
import oracle.mds.exception.MDSException;
import oracle.mds.exception.UnsupportedUpdateException;
import oracle.mds.melement.MElement;
import oracle.mds.naming.ReferenceException;
import oracle.portal.wcs.ClippingKey;
import oracle.portal.wcs.DefaultClippingKey;
import oracle.portal.wcs.WcException;
import oracle.portal.wcs.common.ApplicationContext;
import oracle.portal.wcs.repository.mds.WcMDSDataSourceImpl;
import oracle.portal.wcs.repository.mds.WcMDSUtils;
import oracle.portal.wcs.repository.mds.WcrMDSDeleteHandler;
import oracle.portal.wcs.repository.mds.WcrMDSInsertHandler;
import oracle.portal.wcs.repository.mds.WcrMDSUpdateHandler;
import oracle.portal.wcs.repository.mds.cust.CustomizationContext;
import oracle.portal.wcs.util.log.Logger;
import oracle.portal.wcs.util.stats.PhaseVariable;
import oracle.portal.wcs.util.stats.VariableFactory;
import oracle.webclipping.data.DataHandler;
import oracle.webclipping.data.WcResultSet;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class AbstractWcMDSRepository implements WcDbRepository {

	/**
	 * Namespace of the clippingID, cust and clipKey elements this class writes, and of the param
	 * elements it looks up in customization documents.
	 */
	private final static String WEBCLIPPING_NS ="http://xmlns.oracle.com/webclipping";
	
	private CustomizationContext custContext = null;
	private MDSInstance mds_instance = null;


	protected AbstractWcMDSRepository() {
	}

	/**
	 * The data source is stored before initRepository runs, because reading the repository key
	 * needs its MDS base session.
	 */
	protected AbstractWcMDSRepository(WcDataSource ds) throws WcException {
		setDataSource(ds);
		initRepository();
	}

	/**
	 * setDataSource casts to this type, so passing any other WcDataSource fails with
	 * ClassCastException. destroy closes it and sets it to null, after which isInitialized returns
	 * false.
	 */
	private WcMDSDataSourceImpl  m_ds = null;

	@Override
	public WcDataSource getDataSource() {
		return m_ds;
	}
	
	@Override
	public void destroy() {
		try {
			if (m_ds != null) {
				this.m_ds.close();				
				Logger.instance.log("INFO", "Repository connections released");
			}
		}
		catch(SQLException e) {
			Logger.instance.log("ERROR", "Repository connections release FAILED");
			Logger.instance.log(e);
		}
		catch(Throwable t) {
			Logger.instance.log("ERROR", "Repository connections release FAILED");
			Logger.instance.log(t);
		}
		finally {
			// Clearing the field even when close fails means a second destroy, for example from
			// finalize, does not try to close again.
			m_ds = null;
		}
	}
	
	/** Once initialized the repository beans keeps its own reference to a
	data source. The DataSource and the repository Object are assumed to
	have the same life cycle.
	@param ds an initialized WcDataSource to which this object will keep
	its own reference.
	*/
	@Override
	public void setDataSource(WcDataSource ds){
		m_ds = (WcMDSDataSourceImpl)ds;	
	}
	
	/**
	 * Logs the failure and returns null, so callers must handle a null result.
	 */
	protected WcDataSourceInfo getDataSourceInfo() {
		try {			
			return WcRepositoryUtils.getDataSourceInfo();
		}
		catch(Exception e) {
			Logger.instance.log(e);
			return null;
		}
	}

	@Override
	public boolean isInitialized() {
			
		return(getDataSource()!= null);
	}

	/**
	 * Reads back the application property that initRepository sets from the repository. It is null
	 * if that lookup found no key or never ran.
	 */
	protected String getObfuscationKeyForLookup() {
		ApplicationContext appCtx = ApplicationContext.getInstance();
		return appCtx.getProperty("wcs.obfuscation.key");
	}
	
	@Override
	protected void finalize() {
		destroy();   			
	}

	/**
	 * the bean needs to perform an initialization of the repository connection before 
	 * it can properly work.
	 *   
	 */
	
	private void initRepository() throws WcException {
    	
		String szPropName  = "wcs.obfuscation.key";
		ApplicationContext ac = ApplicationContext.getInstance();

		// Only a non-null key overwrites the application-wide property. A null result leaves any
		// earlier value in place.
		String szObfuscationKey = getObfuscationKey();
    		if (szObfuscationKey!= null)
    			ac.setProperty(szPropName, szObfuscationKey);
    }
    
    /**
     * Each of the three MDS failures is logged as fatal and wrapped as WCS-600, so the constructor
     * that called initRepository fails.
     */
    private String getObfuscationKey() throws WcException {
    	
    	try{
    		return WcMDSUtils.getObfuscationKey(m_ds.getMDSBaseSession());
    	} catch (ReferenceException e){
    		Logger.instance.log("FATAL", "Fatal error while retrieving Obfuscation Key from Web Clipping Repository.");
 			throw new WcException("WCS-600", e);
    	} catch (MetadataNotFoundException e){
    		Logger.instance.log("FATAL", "Fatal error while retrieving Obfuscation Key from Web Clipping Repository.");
 			throw new WcException("WCS-600", e);
    	} catch (UnsupportedUpdateException e){
    		Logger.instance.log("FATAL", "Fatal error while retrieving Obfuscation Key from Web Clipping Repository.");
			throw new WcException("WCS-600", e);
    	}
    
    }
    

	
	/**
	Return a def for the specified clipping key, including its customization parameters.
	@throws NoClipDefFoundException when no def exists in the repository
	for the specified key
	*/
	@Override
	public ClippingDef getClippingDef(ClippingKey key)
			throws NoClipDefFoundException {
		Logger.instance.log("AbstractWcMDSRepository::getClippingDefbyKey"+WcMDSUtils.getClipKeyName(key));
		// A key whose portlet id is not a positive integer yields null here, not an exception.
		if(!this.validateClippingKey(key)){
			Logger.instance.log("getClippingDef by key: not valid clipping key"+WcMDSUtils.getClipKeyName(key));
			return null;
		}
		String clipDirName = WcMDSUtils.getClipKeyName(key);
		String clipKeyName = clipDirName + "/" + "clipDef.xml"; 
		String custKeyName = WcMDSUtils.getCustClipKeyName(key);
		MDSSession mds_sess = null;
		MetadataObject bmo = null;
		MetadataObject cmo = null;
		MetadataObject cid_mo = null;
		ClippingDef cd = null;
		String creator = null;
		int iClipId = -1;
		try {
			mds_sess = m_ds.getMDSBaseSession();      // get base session
			try {
				// The key's own directory is tried first. On MetadataNotFoundException the default
				// directory is used, and clipDirName is switched too, so clipId.xml below is read
				// from the same directory as the definition.
				bmo = mds_sess.getMetadataObject(clipKeyName, null, null);    // if not found, it will get the default			
			} catch (MetadataNotFoundException me) {
				// there is no clipping def under custom clipping directory, get the default instread
				clipDirName = WcMDSUtils.getDefaultClipKeyName(key);
				clipKeyName = clipDirName + "/" + "clipDef.xml";  
				bmo = mds_sess.getMetadataObject(clipKeyName, null, null);	
			}
			// Swaps in the mutable form of the object, which the private getClippingDef then reads
			// its document from.
			bmo = mds_sess.getMutableMO(bmo.getReference());
			//Get clipping Id and ClippingDef creator from clipId.xml
			cid_mo = mds_sess.getMetadataObject(clipDirName + "/" + "clipId.xml");
			// The document is loaded before the root MElement is read. The creator and id
			// attributes come from the clippingID element written by insertClippingDef.
			cid_mo.getDocument();
			MElement melem = cid_mo.getMElement();
			creator=(String)melem.getAttributeValue("creator");
			iClipId = Integer.parseInt((String)melem.getAttributeValue("id"));			
		} catch (MetadataNotFoundException e) {
			throw new NoClipDefFoundException(key, e);
		} catch (ReferenceException e) {
			throw new NoClipDefFoundException(key, e);
		} catch (UnsupportedUpdateException e) {
			throw new NoClipDefFoundException(key, e);
		} 

		// The customization document is optional. Any lookup failure leaves cmo null, and the
		// definition is returned without customization.
		if(custKeyName != null) {
			try {	
				cmo = mds_sess.getMetadataObject(custKeyName, null, null);
				cmo = mds_sess.getMutableMO(cmo.getReference());
			} catch (MetadataNotFoundException e) {
				cmo = null;
			} catch (ReferenceException e) {
				cmo = null;
			} catch (UnsupportedUpdateException e) {
				cmo = null;
			}
		}
					
		try {
			// keys are basically portal user id
			cd = getClippingDef(bmo, cmo, key.getPortalUserId(), iClipId);
			//If the clipping definition cannot be found, should throw exception ClippingDefNotFoundException
			if (cd == null){
				throw new NoClipDefFoundException(key);
			}
			cd.setCreator(creator);
		} catch (DOMException e) {
			throw new NoClipDefFoundException(key);
		} catch (WcException e){
			throw new NoClipDefFoundException(key);
		} catch (SQLException e){
			throw new NoClipDefFoundException(key);
		}
		return cd;
	}
	
	
	
	/**
	 * Shared by both public lookups. It imports the raw definition, builds a table of its
	 * customizable parameters, and overwrites values from matching param elements in the
	 * customization document. The timing covers the import and customization steps and is stored
	 * as the creation time. User id and clipping id are set last, and the clipping id then selects
	 * the scraping definition.
	 */
	private ClippingDef getClippingDef(MetadataObject base_mo, MetadataObject cust_mo, String custName, int cid) throws DOMException, WcException, SQLException {
		PhaseVariable pv = VariableFactory.getInstance().createPhaseVariable(
			"get clip definition from clip id", "Timing get clipping def from db");

		ClippingDef cd = null;
		pv.start();
		Document doc = base_mo.getDocument();
		// Without a customization document the table is never built, so the definition is marked
		// not customized.
		cd = ClippingDef.importDef(doc, true/*raw*/);
		boolean bCustomized = false;

		if(cust_mo != null) {
			// some customizations exist in our back end
			Hashtable hsCustParams = getCustParams(cd.getBrowseUrls()); // all eligible cust params	
			Document custDoc = cust_mo.getDocument();
			NodeList nl = custDoc.getElementsByTagNameNS(WEBCLIPPING_NS,"param");
			bCustomized = fillParams(hsCustParams, nl); // add/modify only eligible params
		}

		cd.setCustomized(bCustomized);
		pv.stop();
		if(cd!=null) {	// Update Timing and portal user in our place
			cd.setCreationTime((int)pv.getDuration());
			cd.setUserId(custName);
			cd.setClippingId(cid);
		}
		//Get the scraping definition and attach it to the clipping definition if one exists.
		ScrapingDef sd = this.getScrapingDef(cd.getClippingId());
		if (sd!=null)
			cd.setScrapingDef(sd);
		return cd;
	}
	
	/**
	Return a def for the specified clipping Id
	@param iClipId The clipping id
	@throws NoClipDefFoundException when no def exists in the repository
	for the specified clipping id
	*/
	@Override
	public ClippingDef getClippingDef(int iClipId)
			throws NoClipDefFoundException {
		// Resolves the id through the reverse-mapping document, whose clipKey element names the
		// definition's directory in its key attribute. No customization is applied and the user id
		// is set to "-".
		String keyStr = null;
		String creator = null;
		ClippingDef cd = null;
		MDSSession mds_sess = null;
		
		try {
			mds_sess = m_ds.getMDSBaseSession();
			// For example, id 42 gives /WCP/CLIP42.xml, the name insertClippingDef writes for that
			// id.
			String mds_name = (new StringBuilder()).append("/WCP/CLIP").append(iClipId).append(".xml").toString();
			MetadataObject mo = null;
			try{
				mo = mds_sess.getMetadataObject(mds_name, null, null);			
			}catch(MetadataNotFoundException e){
				throw new NoClipDefFoundException(new DefaultClippingKey(iClipId));
			}
			mo   = mds_sess.getMutableMO(mo.getReference());
			mo.getDocument();
			MElement melem = mo.getMElement();
			keyStr = (String)melem.getAttributeValue("key");
			creator = (String)melem.getAttributeValue("creator");
			// A mapping document without a key attribute is treated the same as a missing one.
			if(keyStr==null)
				throw new NoClipDefFoundException(new DefaultClippingKey(iClipId));

			MetadataObject bmo = mds_sess.getMetadataObject(keyStr + "/" + "clipDef.xml", null, null);
			bmo = mds_sess.getMutableMO(bmo.getReference());
			cd = getClippingDef(bmo, null,  "-" , iClipId);
			if (cd == null){
				throw new NoClipDefFoundException(new DefaultClippingKey(iClipId));
			}
			cd.setCreator(creator);
		} catch (DOMException e) {
			Logger.instance.log("getClippingDef->DOMException: "+e.toString());
			throw new NoClipDefFoundException(new DefaultClippingKey(iClipId));
		} catch (MetadataNotFoundException e) {
			Logger.instance.log("getClippingDef->MetadataNotFoundException: "+e.toString());
			throw new NoClipDefFoundException(new DefaultClippingKey(iClipId));
		} catch (ReferenceException e) {
			Logger.instance.log("getClippingDef->ReferenceException: "+e.toString());
			throw new NoClipDefFoundException(new DefaultClippingKey(iClipId));
		} catch (UnsupportedUpdateException e) {
			Logger.instance.log("getClippingDef->UnsupportedUpdateExceptionException: "+e.toString());
			throw new NoClipDefFoundException(new DefaultClippingKey(iClipId));
		} catch (WcException e) {
			Logger.instance.log("getClippingDef->WcException: "+e.toString());
			throw new NoClipDefFoundException(new DefaultClippingKey(iClipId));
		} catch (SQLException e){
			throw new NoClipDefFoundException(new DefaultClippingKey(iClipId));
		}

		return cd;
	
	}

	 
    
	/**
	 * Collects the customizable parameters of every browse URL, keyed by their unique hash. A
	 * later duplicate replaces an earlier one, and a null enumeration gives an empty table.
	 */
	private static Hashtable getCustParams(Enumeration enBrowseUrls)
	{
		Hashtable htCustomization = new Hashtable();
		while(enBrowseUrls != null && enBrowseUrls.hasMoreElements())
		{
			WcrBrowseUrl browseUrl = (WcrBrowseUrl)enBrowseUrls.nextElement();
			Enumeration e_params = browseUrl.getParameters();
			while(e_params != null && e_params.hasMoreElements()) 
			{
				WcrUrlParameter param = (WcrUrlParameter)e_params.nextElement();
				if(param.isCustomizable())
				{
					//overwrite all other places, ideally we should never have duplicated record
					htCustomization.put(param.getUniqueHash(), param);
				}
			}
		}
		return htCustomization;
	}

	/**
	 * Builds parameters from result rows whose columns are URL index, name, value, usage,
	 * encrypted flag, customizable flag and friendly name. The index picks the browse URL by its
	 * position in the vector. Every kept row is added to its browse URL, but only rows with a
	 * positive customizable value go into the returned table.
	 */
	private static Hashtable fillDefaultParams(Vector vctBrowseUrls, ResultSet rsParams) throws SQLException
	{
		Hashtable htCustomization = new Hashtable();
		while(rsParams.next())
		{
		    int iIndex = rsParams.getInt(1);
		    String szParamName = rsParams.getString(2);
		    String szParamValue = rsParams.getString(3);
		    String szParamUsage = rsParams.getString(4);
		    String szEncrypted = rsParams.getString(5);
		    String szCustomizable = rsParams.getString(6);
		    String szCustomizableName = rsParams.getString(7);
		    //trap bad data	
	        if(szParamName == null || szParamValue == null)
	        {
	        	Logger.instance.log("Null Value in Param: Name(param) = " + szParamName + "Value(param) = " +  szParamValue);	        	
	            continue;
	        }
			WcrBrowseUrl wcrbu = (WcrBrowseUrl)vctBrowseUrls.elementAt(iIndex);
			WcrUrlParameter param = new WcrUrlParameter(szParamName, szParamValue.trim());            
	    	param.setUrlIndex(iIndex);        
	        // Only "y" in any case counts as encrypted. null or any other text gives false.
	        boolean bEncrypted = "y".equalsIgnoreCase(szEncrypted);
	    	param.setUsage(szParamUsage);
	        param.setEncrypted(bEncrypted);
	        int iCustomizable = -1;
	    	// The customizable column may hold a number or a y/n flag. "3" gives 3, "Y" gives 1,
	    	// and "n" or null gives 0 because parsing fails.
	    	try{
	    		iCustomizable = Integer.valueOf(szCustomizable);
	    	}
	    	catch(Exception e){
	    		boolean bCustomizable = "y".equalsIgnoreCase(szCustomizable);
	    		iCustomizable = bCustomizable ? 1:0;
	    	}
	    	param.setCustomizable(iCustomizable);        
	    	param.setUserFriendlyName(szCustomizableName);            	
	        if(iCustomizable > 0)
	        {
	        	htCustomization.put(param.getUniqueHash(), param);
	        }
        
	        wcrbu.addParameter(param);
		}			
		return htCustomization;
	}
	
	/**
	 * Applies each param element whose urlIndex and name hash to a key already in the table.
	 * Parameters not marked customizable in the definition are therefore never changed. Returns
	 * true when at least one value was applied.
	 */
	private static boolean fillParams(Hashtable htCustomization, NodeList nlParams)
	{
		String szKey = "";
		boolean bCustomized = false;
        for(int i = 0; i < nlParams.getLength(); i++)
        {
        	Element e_param = (Element)nlParams.item(i);
        	String szIndex = e_param.getAttribute("urlIndex");
        	String szParamName = e_param.getAttribute("name");
    	    String szParamValue = e_param.getAttribute("value");

	        // The key is built from the parsed urlIndex and the name, the same pair a parameter's
	        // URL index and name provide.
	        szKey = WcrUrlParameter.hashUnique(Integer.parseInt(szIndex), szParamName);
	        if(szParamName != null && szParamValue != null && htCustomization.containsKey(szKey))
	        {
				WcrUrlParameter param = (WcrUrlParameter)htCustomization.get(szKey);
				bCustomized = true;
				// trust the customized value as customized by nature
				param.setValue(true, szParamValue);            
	        }
		}
		return bCustomized;			
	}

	/**
	 * Any MDSException from the handler comes back to the caller as SQLException.
	 */
	public void updateClippingDefLocator(ClippingKey key, String szPath, String szSignature) throws SQLException
	{        
		try {
			WcrMDSUpdateHandler.updateClippingDefLocator(m_ds.getMDSBaseSession(), key, szPath, szSignature);
		} catch (MDSException e) {
			throw new SQLException();
		}
	}
	
    protected ClippingKey validateKey(ClippingKey key) {
    	return key;
    }
    
    public void updateClippingDefProperties(ClippingKey key, 
    							String szTitle, String szDesc, int iTimeout, int iMaxTries, int iExpiration, int iRenderType) throws SQLException
	{
		try {
			WcrMDSUpdateHandler.updateClippingDefProperties(m_ds.getMDSBaseSession(), key, szTitle, szDesc, iTimeout, iMaxTries, iExpiration, iRenderType); 
		} catch (MDSException e) {
			throw new SQLException();
		}
	}
	
    /**
     * The path is built from the key's own directory, not the default directory that
     * getClippingDef may fall back to.
     */
    public void updateDefUrlParameters(ClippingKey key, Hashtable htUpdate) throws SQLException
	{
		try {
			MDSSession mds_sess = m_ds.getMDSBaseSession();
			String mds_name = WcMDSUtils.getClipKeyName(key);
			WcrMDSUpdateHandler.updateDefUrlParameters(mds_sess, mds_name+"/clipDef.xml", htUpdate);
		} catch (MDSException e) {
			throw new SQLException();
		} 
	}
    
	public void insertClippingCusts(ClippingKey key, Hashtable htParams) throws SQLException {
		try {
			WcrMDSInsertHandler.insertClippingCusts(m_ds.getMDSBaseSession(), key, htParams);
		} catch (MDSException e) {
			throw new SQLException();
		}
	}

 	/**
 	 * Stores the definition under the default key from DefaultClippingKey.
 	 */
 	public int insertClippingDef(ClippingDef cd) throws SQLException {
 		return insertClippingDef(cd, DefaultClippingKey.getDefault());
 	} 
	/*
	 * Creates an empty clipping definition entry when the given id is 0;
	 * other ids are left untouched.
	 */
	public void insertClippingId(int clipId) throws SQLException {
		// Only id 0 causes a write. The stored id then comes from insertClippingDef, which keeps 0
		// when the key's portlet id parses to 0.
		if(clipId==0){
			ClippingDef cd = new ClippingDef("","","",0,0,new Vector());
			DefaultClippingKey ck = new DefaultClippingKey("",0,"","");
			insertClippingDef(cd, ck);
		}
	}
	
	/**
	 * Insert a new clipping def. The def comes in disconnected though 
	 * normalized to consolidate parameters. The request parameters for 
	 * each browse url are supposed to be already detached from the other input objects 
	 * @throws SQLException if storing the definition fails.
	 */	
	public int insertClippingDef(ClippingDef cd, ClippingKey ck) throws SQLException
	{
		// Rebuilds the definition directory, the id document and the reverse mapping, then flushes
		// them together. Any exception is logged and rethrown as SQLException with the cause
		// attached.
		Logger.instance.log("insertClippingDef starts");	
		PhaseVariable pv = VariableFactory.getInstance().createPhaseVariable("insert clip definition", "Timing insert clipping def to db");
		try {					
			pv.start();
			int iClipId = 0;
			String clipKeyName = null;
			String clipIdStr = null;
			clipKeyName = WcMDSUtils.getClipKeyName(ck);
			String clipDocName = clipKeyName + "/" + "clipDef.xml";  
			String clipIdName = clipKeyName + "/" + "clipId.xml";  //Two files created if insert a new definition
			MDSSession mds_sess = m_ds.getMDSBaseSession();      // get base session

			// A portlet id of 0 keeps clip id 0 and takes no sequence value. Any other number
			// takes the next value of the clipId sequence. A non-numeric id throws here and is
			// wrapped by the outer catch.
			if (Integer.parseInt(ck.getPortletId())!=0)		
				iClipId = WcMDSUtils.getSeqNextVal(mds_sess, "clipId");

			// The existing documents are deleted before being created, so inserting again under
			// the same key replaces them.
			mds_sess.deleteMetadataObject(mds_sess.getMOReference(clipDocName));
			mds_sess.deleteMetadataObject(mds_sess.getMOReference(clipIdName));
			Document defDoc = cd.exportDef(true);//We only insert raw information
			mds_sess.createMetadataObject(clipDocName, defDoc);

			clipDocName = clipKeyName + "/" + "clipDef.xml";  
			clipIdStr = Integer.toString(iClipId);
			//This maps specific information for this re-usable documnet that can be eventually shared
			//by more than one portlet. Created one per clipping ID assuming that no two portlets can 
			//be the same

			mds_sess.deleteMetadataObject(mds_sess.getMOReference("/WCP/CLIP" + clipIdStr + ".xml"));
			// Builds two new documents: clipId.xml for the definition directory and the reverse
			// mapping for the id.
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
						
			//Construct a valid XML Document for the clipping ID.
			Document idDoc = db.newDocument();
			// clippingID carries the id and creator, which getClippingDef by key reads back, plus
			// an empty cust child element.
			Element clipId_el = idDoc.createElementNS(WEBCLIPPING_NS, "clippingID");
			clipId_el.setAttribute("id", clipIdStr);
			clipId_el.setAttribute("creator", ck.getPortalUserId());
			idDoc.appendChild(clipId_el);
			clipId_el.appendChild(idDoc.createElementNS(WEBCLIPPING_NS, "cust"));
			
			//Construct a valid XML Document for the clipping key.
			Document keyDoc = db.newDocument();
			// clipKey records the directory name that getClippingDef by id uses to find
			// clipDef.xml.
			Element clipKey = keyDoc.createElementNS(WEBCLIPPING_NS, "clipKey");
			clipKey.setAttribute("key", clipKeyName);
			clipKey.setAttribute("creator", ck.getPortalUserId());
			keyDoc.appendChild(clipKey);
						
			mds_sess.createMetadataObject(clipKeyName + "/" + "clipId.xml", idDoc);//store clip ID info along with clip def
			mds_sess.createMetadataObject("/WCP/CLIP"+clipIdStr+".xml", keyDoc);//reverse mapping
			ScrapingDef sd = cd.getScrapingDef();
			if (sd != null) {
				// clean clip section and insert scraping definition 
				WcrMDSInsertHandler.insertClipElements(mds_sess, clipIdStr, sd);
			}
			// Deletes and creates in this session are persisted here. An exception before this
			// point skips the flush.
			mds_sess.flushChanges();
			pv.stop();
			Logger.instance.log("insertClippingDef ends");
			return iClipId;
		}catch(Exception e){
			Logger.instance.log("ERROR", "insertClippingDef->" + e.getClass().getName() + ": " + e.getMessage());
			throw new SQLException(e);	
		}
	}

	
	/**
	 * Failures are only logged, so callers are never told whether customizations were removed.
	 */
	public void removeClippingCusts(ClippingKey key){
		try {
			MDSSession mds_sess = m_ds.getMDSBaseSession();
			WcrMDSDeleteHandler.deleteCustomizations(mds_sess, key);
			mds_sess.flushChanges();
		}catch(MDSException e){
			WcRepositoryUtils.logException(new SQLException(), "removing customizations for Clip with key <" + key + ">");
		}catch(DOMException e){
			WcRepositoryUtils.logException(new SQLException(), "removing customizations for Clip with key <" + key + ">");
		}
	}
	
	/**
	 * Not-found and reference errors become NoClipDefFoundException. Other MDS errors are logged
	 * and not rethrown.
	 */
	public void removeClippingDef(ClippingKey key) throws NoClipDefFoundException {
		try {
			MDSSession mds_sess = m_ds.getMDSBaseSession();
			WcrMDSDeleteHandler.deleteClippingDef(mds_sess, key);
			mds_sess.flushChanges();
		}catch(MetadataNotFoundException e){
			throw new NoClipDefFoundException(key);
		} catch (ReferenceException e) {
			throw new NoClipDefFoundException(key);
		} catch (MDSException e) {
			WcRepositoryUtils.logException(new SQLException(), "removing Clipping Definition for Clip with key <" + key + ">");
		}
	}
	
	/**
	 * Portlet definitions and instances are removed the same way as a clipping definition for the
	 * key.
	 */
	public void removePortletDefinition(ClippingKey key) throws NoClipDefFoundException {
		removeClippingDef(key);
	}

	public void removePortletInstance(ClippingKey key) throws NoClipDefFoundException {
		removeClippingDef(key);
	}
	
	public void insertPortletInstance(ClippingKey key) {
	}
	
        /**
         * Valid only when the portlet id parses to a positive int. "12" passes, while "0", "-3",
         * "abc" and null all fail, since parseInt(null) also throws NumberFormatException.
         */
        private boolean validateClippingKey(ClippingKey key)
	{
		int iClipId = 0;
		try{
			iClipId = Integer.parseInt(key.getPortletId());
		}
		catch(NumberFormatException e){
        	return false;
		}
		if(iClipId <= 0)  return false;
		return true;
	}

	public void log(BusinessLogEntry entry) {
    
	}
    

	/**
	 * Turns each element into a WcClipElement with its path, name and position in the node list,
	 * and feeds it through the shared data handler into the result set. The position counts
	 * skipped nodes, so indexes keep the document order.
	 */
	private WcResultSet createWcResultSet(NodeList nl) throws SQLException {
		WcResultSet wcrs = new WcResultSet ();		
		DataHandler handler = WcClipElementDataHandler.getInstance();		
		try {
			String szPath, szName;
			for (int index=0;index<nl.getLength();index++) {
				Element el = (Element) nl.item(index);
				szName = el.getAttribute("name");
				szPath = el.getAttribute("path");
				Logger.instance.log("clip element : path = " + szPath + ", "
						+ "name = " + szName + ", " + "index = " + index);
				if (szPath != null && szName != null) {
					wcrs.accept(handler,new WcClipElement(szPath,szName,index));
				}
			} 		
			return wcrs;
		}catch(DOMException e){
				//If it fails here should perhaps issue a delete command and then sync the repository
			throw new SQLException();
		}	
	}

	/**
	 * Reads /WCP/elementPaths.xml and selects elements by the plain tag name CLIP<id>. An empty
	 * result returns null, which getClippingDef treats as having no scraping definition.
	 */
	@Override
	public ScrapingDef getScrapingDef(int iClipId) throws SQLException {		
		try {
			MDSSession mds_sess = m_ds.getMDSBaseSession();
			MetadataObject mo = mds_sess.getMetadataObject("/WCP/elementPaths.xml");			
			Document doc = mo.getDocument();
			NodeList nl = doc.getElementsByTagName("CLIP" + iClipId);			
			WcResultSet wcrs = createWcResultSet(nl);
			if (wcrs.isEmpty()) {
				return null;
			}
			else
				return new ScrapingDef(wcrs);
		}catch(MDSException e){
			Logger.instance.log("getScrapingDef in rpos exception "+e.toString());
			throw new SQLException();
		}
	}
}
