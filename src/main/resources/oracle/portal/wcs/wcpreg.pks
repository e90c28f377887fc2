-- Web Clipping Repository: the API package wwwcp_api_registry (PostgreSQL).
-- Its routines are functions in the schema of that name (wcpreg.pkb); this
-- file makes the schema and the Oracle built-ins that the package and the
-- Web Clipping code call, as PostgreSQL functions over pgcrypto:
--   utl_raw.cast_to_raw(c)                                   the bytes of a text
--   dbms_obfuscation_toolkit.des3encrypt(input, key)         3DES (CBC) encryption
--   dbms_obfuscation_toolkit.des3decrypt(input, key)         and decryption
-- Each statement ends with a line holding only "/".
CREATE SCHEMA IF NOT EXISTS utl_raw
/
CREATE OR REPLACE FUNCTION utl_raw.cast_to_raw(c varchar) RETURNS bytea
  AS $$ SELECT convert_to(c, 'UTF8') $$ LANGUAGE sql IMMUTABLE
/
CREATE SCHEMA IF NOT EXISTS dbms_obfuscation_toolkit
/
CREATE OR REPLACE FUNCTION dbms_obfuscation_toolkit.des3encrypt(input bytea, key bytea, OUT encrypted_data bytea)
  AS $$ SELECT encrypt(input, key, '3des') $$ LANGUAGE sql IMMUTABLE
/
CREATE OR REPLACE FUNCTION dbms_obfuscation_toolkit.des3decrypt(input bytea, key bytea, OUT decrypted_data bytea)
  AS $$ SELECT decrypt(input, key, '3des') $$ LANGUAGE sql IMMUTABLE
/
CREATE SCHEMA IF NOT EXISTS wwwcp_api_registry
/
