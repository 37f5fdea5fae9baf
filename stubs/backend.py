#!/usr/bin/env python3
"""Stand-in for the retailer's PayBahn backend, which commands phones and is not rebuilt here.

Serves the routes of ApiEndpoints with the JSON of the app's entities, from a seed file:
    python3 stubs/backend.py --seed stubs/seed.json --port 8080   (--port 0 takes a free port)
It prints "listening on http://127.0.0.1:PORT". Login issues tokens for the seed's users and every
other route refuses a request whose Authorization is not one of them. Phones are found by serial
or uuid; what is PUT or POSTed is kept in memory and returned by the GETs. The retailer's side
(block, unblock, notify, free) is a PUT on /items/status with estado and, optionally, message,
notifMessage, newPassword and deadlineDate.
"""
import argparse
import json
import secrets
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

DEVICE_FIELDS = ('id', 'sucursal', 'modelo', 'uuid', 'lat', 'long', 'activo')
COMMAND_FIELDS = ('message', 'notifMessage', 'deadlineDate')


class Handler(BaseHTTPRequestHandler):
    def reply(self, code, data=None, message='ok'):
        body = json.dumps({'success': code == 200, 'message': message, 'data': data}).encode()
        self.send_response(code)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def item(self, key):
        return next((i for i in self.server.seed['items'] if key in (i['serial'], i['uuid'])), None)

    def handle_route(self):
        seed = self.server.seed
        body = json.loads(self.rfile.read(int(self.headers.get('Content-Length') or 0)) or b'{}')
        parts = self.path.strip('/').split('/')
        if (self.command, parts) == ('POST', ['auth', 'login']):
            if {'username': body.get('username'), 'password': body.get('password')} not in seed['users']:
                return self.reply(401, message='invalid user or password')
            token = secrets.token_hex(16)
            self.server.tokens.add(token)
            return self.reply(200, {'token': token})
        if self.headers.get('Authorization') not in self.server.tokens:
            return self.reply(401, message='invalid token')
        key = parts[-1] if self.command == 'GET' else body.get('uuidItem', body.get('uuid'))
        item = self.item(key)
        if item is None:
            return self.reply(404, message=f'no item {key}')
        route = (self.command, '/'.join(parts[:-1] if self.command == 'GET' else parts))
        if route == ('GET', 'items/validate') and key == item['serial']:
            return self.reply(200, {k: item[k] for k in ('uuid', 'token', 'password', 'deadlineDate')})
        if route == ('GET', 'items/search'):
            return self.reply(200, {k: item[k] for k in DEVICE_FIELDS})
        if route == ('GET', 'items/status'):
            return self.reply(200, {'status': item['status'], 'token': item['token'], 'newPassword': item['password'],
                                    **{k: item.get(k) for k in COMMAND_FIELDS}})
        if route in (('PUT', 'items'), ('POST', 'items')):
            item.update({k: body[k] for k in DEVICE_FIELDS if k in body and k != 'id'})
            return self.reply(200, {k: item[k] for k in DEVICE_FIELDS})
        if route == ('PUT', 'items/status'):
            item['status'] = body['estado']
            item.update({k: body[k] for k in COMMAND_FIELDS + ('imei1', 'imei2') if k in body})
            item['password'] = body.get('newPassword', item['password'])
            return self.reply(200, {'uuidItem': key, 'estado': item['status']})
        if route == ('POST', 'item-locations'):
            item['lat'], item['long'] = str(body['latitude']), str(body['longitude'])
            return self.reply(200, body)
        return self.reply(404, message=f'no route {self.command} {self.path}')

    def do_GET(self):
        with self.server.lock:
            self.handle_route()

    do_PUT = do_POST = do_GET


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument('--seed', required=True)
    parser.add_argument('--port', type=int, default=8080)
    args = parser.parse_args()
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    with open(args.seed, encoding='utf-8') as seed:
        server.seed = json.load(seed)
    server.tokens = set()
    server.lock = threading.Lock()
    print(f'listening on http://127.0.0.1:{server.server_port}', flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
