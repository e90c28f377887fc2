-- Web Clipping Repository: the routines of the package wwwcp_api_registry (PostgreSQL).
-- Functions in the schema wwwcp_api_registry, called by name with named parameters;
-- a REF CURSOR is an OUT refcursor parameter.  A clipping key (K) is
-- p_provider_id, p_portlet_id, p_portlet_instance_id, p_portal_user_id.
-- Values marked encrypted and passwords are kept 3DES-encrypted (hex) with
-- the obfuscation key handed in as p_obfuscation_key.
-- Each statement ends with a line holding only "/".
CREATE OR REPLACE FUNCTION wwwcp_api_registry.obfuscate(p_value varchar, p_obfuscation_key varchar)
  RETURNS varchar AS $$
  SELECT encode(dbms_obfuscation_toolkit.des3encrypt(input => utl_raw.cast_to_raw(p_value),
                                                     key   => utl_raw.cast_to_raw(p_obfuscation_key)), 'hex')
$$ LANGUAGE sql IMMUTABLE
/
-- A value that does not decrypt to UTF-8 text (another key's) fails with failUTF8Conv
CREATE OR REPLACE FUNCTION wwwcp_api_registry.deobfuscate(p_value varchar, p_obfuscation_key varchar)
  RETURNS varchar AS $$
BEGIN
  RETURN convert_from(dbms_obfuscation_toolkit.des3decrypt(input => decode(p_value, 'hex'),
                                                           key   => utl_raw.cast_to_raw(p_obfuscation_key)), 'UTF8');
EXCEPTION WHEN OTHERS THEN
  RAISE EXCEPTION 'failUTF8Conv: %', SQLERRM;
END
$$ LANGUAGE plpgsql IMMUTABLE
/
-- The customization of a key, or null
CREATE OR REPLACE FUNCTION wwwcp_api_registry.find_cust(
  p_provider_id varchar, p_portlet_id varchar, p_portlet_instance_id varchar, p_portal_user_id varchar)
  RETURNS integer AS $$
  SELECT cust_id FROM wwwcp_customization$
   WHERE provider_id = p_provider_id AND portlet_id = p_portlet_id
     AND portlet_instance_id = p_portlet_instance_id AND portal_user_id = p_portal_user_id
$$ LANGUAGE sql STABLE
/
-- The customization of a key, made with no clip when there is none
CREATE OR REPLACE FUNCTION wwwcp_api_registry.get_cust(
  p_provider_id varchar, p_portlet_id varchar, p_portlet_instance_id varchar, p_portal_user_id varchar)
  RETURNS integer AS $$
DECLARE
  l_cust_id integer := wwwcp_api_registry.find_cust(p_provider_id, p_portlet_id, p_portlet_instance_id, p_portal_user_id);
BEGIN
  IF l_cust_id IS NULL THEN
    l_cust_id := nextval('wwwcp_cust_seq$');
    INSERT INTO wwwcp_customization$ VALUES (l_cust_id, p_provider_id, p_portlet_id, p_portlet_instance_id, p_portal_user_id);
    INSERT INTO wwwcp_customization_map$ VALUES (l_cust_id, NULL);
  END IF;
  RETURN l_cust_id;
END
$$ LANGUAGE plpgsql
/
-- The clip of a key: the user's own, else that of the edit defaults (user "-"),
-- else, for a portlet other than the generic one ("1"), the clip whose id is the portlet id
CREATE OR REPLACE FUNCTION wwwcp_api_registry.find_clip(
  p_provider_id varchar, p_portlet_id varchar, p_portlet_instance_id varchar, p_portal_user_id varchar)
  RETURNS integer AS $$
DECLARE
  l_clip_id integer;
BEGIN
  SELECT coalesce(
    (SELECT clip_id FROM wwwcp_customization_map$
      WHERE cust_id = wwwcp_api_registry.find_cust(p_provider_id, p_portlet_id, p_portlet_instance_id, p_portal_user_id)),
    (SELECT clip_id FROM wwwcp_customization_map$
      WHERE cust_id = wwwcp_api_registry.find_cust(p_provider_id, p_portlet_id, p_portlet_instance_id, '-')))
    INTO l_clip_id;
  IF l_clip_id IS NULL AND p_portlet_id <> '1' AND p_portlet_id ~ '^[0-9]{1,9}$' THEN
    SELECT clip_id INTO l_clip_id FROM wwwcp_clipping$ WHERE clip_id = p_portlet_id::integer;
  END IF;
  RETURN l_clip_id;
END
$$ LANGUAGE plpgsql STABLE
/
-- A clip by id; its cursors are empty when there is no such clip
CREATE OR REPLACE FUNCTION wwwcp_api_registry.lookup_clip(
  p_clip_id integer,
  OUT p_cv_clipping refcursor, OUT p_cv_browse_urls refcursor, OUT p_cv_default_url_params refcursor,
  p_obfuscation_key varchar) AS $$
BEGIN
  OPEN p_cv_clipping FOR
    SELECT c.clip_id, l.clip_path, l.clip_signature, c.description, c.title, c.timeout,
           c.max_tries, c.expiration, c.rebindable, c.creator
      FROM wwwcp_clipping$ c LEFT JOIN wwwcp_clipping_locator$ l ON l.clip_id = c.clip_id
     WHERE c.clip_id = p_clip_id;
  OPEN p_cv_browse_urls FOR
    SELECT url_index, url, method, req_enc, auth_type, auth_realm, username,
           wwwcp_api_registry.deobfuscate(password, p_obfuscation_key)
      FROM wwwcp_browse_url$ WHERE clip_id = p_clip_id ORDER BY url_index;
  OPEN p_cv_default_url_params FOR
    SELECT url_index, param_name,
           CASE encrypted WHEN 'y' THEN wwwcp_api_registry.deobfuscate(param_value, p_obfuscation_key)
                          ELSE param_value END,
           param_usage, encrypted, customizable, customizable_name
      FROM wwwcp_default_url_parameter$ WHERE clip_id = p_clip_id ORDER BY url_index, param_name;
END
$$ LANGUAGE plpgsql
/
-- The clip of a key (find_clip), with the key user's values of its parameters
CREATE OR REPLACE FUNCTION wwwcp_api_registry.lookup_clip(
  p_provider_id varchar, p_portlet_id varchar, p_portlet_instance_id varchar, p_portal_user_id varchar,
  OUT p_cv_clipping refcursor, OUT p_cv_browse_urls refcursor, OUT p_cv_default_url_params refcursor,
  OUT p_cv_url_params refcursor, p_obfuscation_key varchar) AS $$
BEGIN
  SELECT * INTO p_cv_clipping, p_cv_browse_urls, p_cv_default_url_params
    FROM wwwcp_api_registry.lookup_clip(
      p_clip_id         => wwwcp_api_registry.find_clip(p_provider_id, p_portlet_id, p_portlet_instance_id, p_portal_user_id),
      p_obfuscation_key => p_obfuscation_key);
  OPEN p_cv_url_params FOR
    SELECT url_index, param_name, param_value FROM wwwcp_url_parameter$
     WHERE cust_id = wwwcp_api_registry.find_cust(p_provider_id, p_portlet_id, p_portlet_instance_id, p_portal_user_id);
END
$$ LANGUAGE plpgsql
/
-- A new clip with its locator, made the clip of the key; returns its id
CREATE OR REPLACE FUNCTION wwwcp_api_registry.insert_clip(
  p_provider_id varchar, p_portlet_id varchar, p_portlet_instance_id varchar, p_portal_user_id varchar,
  p_clip_path varchar, p_clip_signature varchar, p_clip_description varchar, p_clip_title varchar,
  p_clip_timeout integer, p_clip_max_tries integer, p_clip_expiration integer, p_clip_rebindable varchar)
  RETURNS integer AS $$
DECLARE
  l_clip_id integer := nextval('wwwcp_clip_seq$');
  l_cust_id integer := wwwcp_api_registry.get_cust(p_provider_id, p_portlet_id, p_portlet_instance_id, p_portal_user_id);
BEGIN
  INSERT INTO wwwcp_clipping$ (clip_id, title, description, timeout, max_tries, expiration, rebindable, creator)
    VALUES (l_clip_id, p_clip_title, p_clip_description, p_clip_timeout, p_clip_max_tries,
            p_clip_expiration, p_clip_rebindable, p_portal_user_id);
  INSERT INTO wwwcp_clipping_locator$ VALUES (l_clip_id, p_clip_path, p_clip_signature);
  UPDATE wwwcp_customization_map$ SET clip_id = l_clip_id WHERE cust_id = l_cust_id;
  RETURN l_clip_id;
END
$$ LANGUAGE plpgsql
/
CREATE OR REPLACE FUNCTION wwwcp_api_registry.insert_browse_url(
  p_clip_id integer, p_url_index integer, p_url varchar, p_method varchar, p_req_enc varchar,
  p_auth_type varchar, p_auth_realm varchar, p_username varchar, p_password varchar,
  p_obfuscation_key varchar) RETURNS void AS $$
  INSERT INTO wwwcp_browse_url$
    VALUES (p_clip_id, p_url_index, p_url, p_method, p_req_enc, p_auth_type, p_auth_realm, p_username,
            wwwcp_api_registry.obfuscate(p_password, p_obfuscation_key))
$$ LANGUAGE sql
/
CREATE OR REPLACE FUNCTION wwwcp_api_registry.insert_default_url_param(
  p_clip_id integer, p_url_index integer, p_param_name varchar, p_param_value varchar,
  p_param_usage varchar, p_encrypted varchar, p_customizable varchar, p_customizable_name varchar,
  p_obfuscation_key varchar) RETURNS void AS $$
  INSERT INTO wwwcp_default_url_parameter$
    VALUES (p_clip_id, p_url_index, p_param_name,
            CASE p_encrypted WHEN 'y' THEN wwwcp_api_registry.obfuscate(p_param_value, p_obfuscation_key)
                             ELSE p_param_value END,
            p_param_usage, p_encrypted, p_customizable, p_customizable_name)
$$ LANGUAGE sql
/
CREATE OR REPLACE FUNCTION wwwcp_api_registry.insert_element_path(
  p_clip_id integer, p_clip_element_name varchar, p_clip_element_path varchar) RETURNS void AS $$
  INSERT INTO wwwcp_element_path$ VALUES (p_clip_id, p_clip_element_name, p_clip_element_path)
$$ LANGUAGE sql
/
CREATE OR REPLACE FUNCTION wwwcp_api_registry.lookup_element_paths(
  p_clip_id integer, OUT p_cv_element_paths refcursor) AS $$
BEGIN
  OPEN p_cv_element_paths FOR
    SELECT clip_element_name, clip_element_path FROM wwwcp_element_path$ WHERE clip_id = p_clip_id;
END
$$ LANGUAGE plpgsql
/
-- Sets the key user's value of a parameter
CREATE OR REPLACE FUNCTION wwwcp_api_registry.insert_url_parameter(
  p_provider_id varchar, p_portlet_id varchar, p_portlet_instance_id varchar, p_portal_user_id varchar,
  p_url_index integer, p_param_name varchar, p_param_value varchar) RETURNS void AS $$
  INSERT INTO wwwcp_url_parameter$
    VALUES ((SELECT wwwcp_api_registry.get_cust(p_provider_id, p_portlet_id, p_portlet_instance_id, p_portal_user_id)),
            p_url_index, p_param_name, p_param_value)
    ON CONFLICT (cust_id, url_index, param_name) DO UPDATE SET param_value = excluded.param_value
$$ LANGUAGE sql
/
CREATE OR REPLACE FUNCTION wwwcp_api_registry.update_default_url_parameter(
  p_provider_id varchar, p_portlet_id varchar, p_portlet_instance_id varchar, p_portal_user_id varchar,
  p_customizable varchar, p_customizable_name varchar, p_url_index integer, p_param_name varchar,
  p_param_value varchar, p_obfuscation_key varchar) RETURNS void AS $$
  UPDATE wwwcp_default_url_parameter$
     SET param_value = CASE encrypted WHEN 'y' THEN wwwcp_api_registry.obfuscate(p_param_value, p_obfuscation_key)
                                      ELSE p_param_value END,
         customizable = p_customizable, customizable_name = p_customizable_name
   WHERE clip_id = (SELECT wwwcp_api_registry.find_clip(p_provider_id, p_portlet_id, p_portlet_instance_id, p_portal_user_id))
     AND url_index = p_url_index AND param_name = p_param_name
$$ LANGUAGE sql
/
CREATE OR REPLACE FUNCTION wwwcp_api_registry.update_clip_properties(
  p_provider_id varchar, p_portlet_id varchar, p_portlet_instance_id varchar, p_portal_user_id varchar,
  p_clip_description varchar, p_clip_title varchar, p_clip_timeout integer, p_clip_max_tries integer,
  p_clip_expiration integer, p_clip_rebindable varchar) RETURNS void AS $$
  UPDATE wwwcp_clipping$
     SET description = p_clip_description, title = p_clip_title, timeout = p_clip_timeout,
         max_tries = p_clip_max_tries, expiration = p_clip_expiration, rebindable = p_clip_rebindable
   WHERE clip_id = (SELECT wwwcp_api_registry.find_clip(p_provider_id, p_portlet_id, p_portlet_instance_id, p_portal_user_id))
$$ LANGUAGE sql
/
CREATE OR REPLACE FUNCTION wwwcp_api_registry.update_clip_locator(
  p_provider_id varchar, p_portlet_id varchar, p_portlet_instance_id varchar, p_portal_user_id varchar,
  p_clip_path varchar, p_clip_signature varchar) RETURNS void AS $$
  UPDATE wwwcp_clipping_locator$ SET clip_path = p_clip_path, clip_signature = p_clip_signature
   WHERE clip_id = (SELECT wwwcp_api_registry.find_clip(p_provider_id, p_portlet_id, p_portlet_instance_id, p_portal_user_id))
$$ LANGUAGE sql
/
-- Removes the clip saved for the key itself, with all that hangs on it; returns its id
CREATE OR REPLACE FUNCTION wwwcp_api_registry.remove_clip_cascade(
  p_provider_id varchar, p_portlet_id varchar, p_portlet_instance_id varchar, p_portal_user_id varchar)
  RETURNS integer AS $$
DECLARE
  l_clip_id integer;
BEGIN
  SELECT clip_id INTO STRICT l_clip_id FROM wwwcp_customization_map$
   WHERE cust_id = wwwcp_api_registry.find_cust(p_provider_id, p_portlet_id, p_portlet_instance_id, p_portal_user_id)
     AND clip_id IS NOT NULL;
  DELETE FROM wwwcp_clipping$ WHERE clip_id = l_clip_id;
  RETURN l_clip_id;
END
$$ LANGUAGE plpgsql
/
-- Reverts the key user's values of the parameters to the defaults
CREATE OR REPLACE FUNCTION wwwcp_api_registry.remove_clip_customization(
  p_provider_id varchar, p_portlet_id varchar, p_portlet_instance_id varchar, p_portal_user_id varchar)
  RETURNS void AS $$
  DELETE FROM wwwcp_url_parameter$
   WHERE cust_id = wwwcp_api_registry.find_cust(p_provider_id, p_portlet_id, p_portlet_instance_id, p_portal_user_id)
$$ LANGUAGE sql
/
-- An instance of the generic portlet is removed with the clips of all its users
CREATE OR REPLACE FUNCTION wwwcp_api_registry.remove_all_clips_for_instance(
  p_provider_id varchar, p_portlet_id varchar, p_portlet_instance_id varchar) RETURNS void AS $$
  DELETE FROM wwwcp_clipping$ WHERE clip_id IN
    (SELECT m.clip_id FROM wwwcp_customization$ c, wwwcp_customization_map$ m
      WHERE m.cust_id = c.cust_id AND c.provider_id = p_provider_id AND c.portlet_id = p_portlet_id
        AND c.portlet_instance_id = p_portlet_instance_id);
  DELETE FROM wwwcp_customization$
   WHERE provider_id = p_provider_id AND portlet_id = p_portlet_id AND portlet_instance_id = p_portlet_instance_id
$$ LANGUAGE sql
/
-- An instance of a portlet defined by a clip is removed with its users' customizations
CREATE OR REPLACE FUNCTION wwwcp_api_registry.remove_instance(
  p_provider_id varchar, p_portlet_id varchar, p_portlet_instance_id varchar, p_portal_user_id varchar)
  RETURNS void AS $$
  DELETE FROM wwwcp_customization$
   WHERE provider_id = p_provider_id AND portlet_id = p_portlet_id AND portlet_instance_id = p_portlet_instance_id
$$ LANGUAGE sql
/
-- A portlet defined by a clip: the clip is removed
CREATE OR REPLACE FUNCTION wwwcp_api_registry.remove_definition(p_portlet_id integer) RETURNS void AS $$
  DELETE FROM wwwcp_clipping$ WHERE clip_id = p_portlet_id
$$ LANGUAGE sql
/
CREATE OR REPLACE FUNCTION wwwcp_api_registry.create_instance(
  p_provider_id varchar, p_portlet_id varchar, p_portlet_instance_id varchar, p_portal_user_id varchar)
  RETURNS void AS $$
  SELECT wwwcp_api_registry.get_cust(p_provider_id, p_portlet_id, p_portlet_instance_id, p_portal_user_id)
$$ LANGUAGE sql
/
CREATE OR REPLACE FUNCTION wwwcp_api_registry.insert_render_event(
  p_clip_id integer, p_render_status integer, p_render_type integer,
  p_render_start timestamp, p_render_end timestamp, p_fuzzy_used integer, p_db_lookup integer,
  p_http_latency integer, p_render_user varchar, p_error_cause varchar, p_event_description varchar,
  p_clip_input varchar, p_clip_output varchar) RETURNS void AS $$
  INSERT INTO wwwcp_render_log$
    VALUES (nextval('wwwcp_render_log_seq$'), p_clip_id, p_render_status, p_render_type, p_render_start,
            p_render_end, p_fuzzy_used, p_db_lookup, p_http_latency, p_render_user, p_error_cause,
            p_event_description, p_clip_input, p_clip_output)
$$ LANGUAGE sql
/
-- The render events of a clip, of the first page of clips (URL or its host), or of a user,
-- with the clip's description, title, timeout and first page
CREATE OR REPLACE FUNCTION wwwcp_api_registry.lookup_render_events(
  p_clip_id integer = NULL, p_effective_url varchar = NULL, p_effective_domain varchar = NULL,
  p_render_user varchar = NULL, OUT p_cv_render_events refcursor) AS $$
BEGIN
  OPEN p_cv_render_events FOR
    SELECT r.clip_id, c.description, c.title, c.timeout, b.url, r.render_status, r.render_type,
           r.render_start, r.render_end, r.fuzzy_used, r.db_lookup, r.http_latency, r.render_user,
           r.error_cause, r.event_description, r.clip_input, r.clip_output
      FROM wwwcp_render_log$ r
      LEFT JOIN wwwcp_clipping$ c ON c.clip_id = r.clip_id
      LEFT JOIN wwwcp_browse_url$ b ON b.clip_id = r.clip_id AND b.url_index = 0
     WHERE (p_clip_id IS NULL OR r.clip_id = p_clip_id)
       AND (p_effective_url IS NULL OR b.url = p_effective_url)
       AND (p_effective_domain IS NULL OR substring(b.url from '://([^/:?#]*)') = p_effective_domain)
       AND (p_render_user IS NULL OR r.render_user = p_render_user)
     ORDER BY r.event_id;
END
$$ LANGUAGE plpgsql
/
CREATE OR REPLACE FUNCTION wwwcp_api_registry.remove_all_render_events() RETURNS void AS $$
  DELETE FROM wwwcp_render_log$
$$ LANGUAGE sql
/
-- Removes the render events of a user, or those that started (p_query_start 1) or
-- ended (0) before (p_query_before 1) or after (0) a time
CREATE OR REPLACE FUNCTION wwwcp_api_registry.remove_render_events(
  p_render_user varchar = NULL, p_query_time timestamp = NULL, p_query_before integer = NULL,
  p_query_start integer = NULL) RETURNS void AS $$
  DELETE FROM wwwcp_render_log$
   WHERE render_user = p_render_user
      OR (p_query_before = 1 AND CASE p_query_start WHEN 1 THEN render_start ELSE render_end END < p_query_time)
      OR (p_query_before = 0 AND CASE p_query_start WHEN 1 THEN render_start ELSE render_end END > p_query_time)
$$ LANGUAGE sql
/
