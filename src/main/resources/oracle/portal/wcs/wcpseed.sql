-- Web Clipping Repository: seed data (PostgreSQL).  See wcpreg.tab.
-- The obfuscation key: 24 random characters (PostgreSQL text holds no NUL,
-- and the key is handed to the package as text), 3DES-encrypted with the
-- master key that AbstractWcDbRepository decrypts it with.  Made once only.
INSERT INTO wwwcp_obfuscation$ (key)
  SELECT dbms_obfuscation_toolkit.des3encrypt(
           input => utl_raw.cast_to_raw(encode(gen_random_bytes(18), 'base64')),
           key   => utl_raw.cast_to_raw('REPLACE_WITH_KEY'))
   WHERE NOT EXISTS (SELECT 1 FROM wwwcp_obfuscation$)
/
